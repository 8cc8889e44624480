/*
 * Builds a Swing window that sets up and runs a genetic algorithm on one of three problems:
 * fitting a polynomial to points read from a file, or either of two 8 queens encodings. A start
 * button builds a population of the requested size, takes the algorithm chosen in the combo box,
 * seeds it with random bits and resets the completed count. Evolve then runs the requested number
 * of generations on that same algorithm. After either action the window shows the best, median and
 * worst fitness and the best member's text. Evolve needs a start to have run first, since it
 * parses the completed count and reads the seeded population.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GA extends JFrame {
	private JTextArea best;
	private JTextField numIterations;
	private JTextField completed;
	private JTextField popSize;
	private JTextField mutationRate;
	private JTextField bestFitness;
	private JTextField medianFitness;
	private JTextField worstFitness;
	private JButton runFunction;
	private JButton runQueens;
	private JButton runQueens2;
	private JButton keepGoing;
	private JComboBox<GeneticAlgorithm> algorithms;

	/**
	 * The algorithm Evolve acts on; it is replaced by the combo box choice on every start, so
	 * changing the combo has no effect until the next start.
	 */
	private GeneticAlgorithm alg;
	private JFileChooser chooser;
	
	private RunGA listener;
	
	public GA() {
		alg = new GeneticAlgorithm();
		chooser = new JFileChooser(System.getProperties().getProperty("user.dir"));
		listener = new RunGA();
		
		setTitle("Genetic Algorithms");
		setSize(560, 500);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		Container contentPane = getContentPane();
		contentPane.setLayout(new FlowLayout());
		
		contentPane.add(new JLabel("Number of iterations"));
		numIterations = new JTextField(4);
		numIterations.setText("50");
		contentPane.add(numIterations);
		contentPane.add(new JLabel("Iterations completed"));
		completed = new JTextField(4);
		completed.setEditable(false);
		contentPane.add(completed);
		
		contentPane.add(new JLabel("Population size"));
		popSize = new JTextField(4);
		// Copies the iteration field, so the population size also starts at 50.
		popSize.setText(numIterations.getText());
		contentPane.add(popSize);
		
		contentPane.add(new JLabel("Mutation rate"));
		mutationRate = new JTextField(4);
		mutationRate.setText("0.03");
		contentPane.add(mutationRate);

		runQueens = new JButton("Start 8 queens");
		runQueens.addActionListener(listener);
		contentPane.add(runQueens);
		runQueens2 = new JButton("Start alt 8 queens");
		runQueens2.addActionListener(listener);
		contentPane.add(runQueens2);
		// Each entry is one instance reused across starts; alg is first, so the steady-state
		// algorithm is selected by default.
		algorithms = new JComboBox<>(new GeneticAlgorithm[] {alg,
				new UniformGenetic(), new GeneExpression(), new Generational()});
		contentPane.add(algorithms);

		keepGoing = new JButton("Evolve");
		keepGoing.addActionListener(listener);
		contentPane.add(keepGoing);
		runFunction = new JButton("Start function");
		runFunction.addActionListener(listener);
		contentPane.add(runFunction);
		
		contentPane.add(new JLabel("Best fitness"));
		bestFitness = new JTextField(8);
		contentPane.add(bestFitness);
		contentPane.add(new JLabel("Median fitness"));
		medianFitness = new JTextField(8);
		contentPane.add(medianFitness);
		contentPane.add(new JLabel("Worst fitness"));
		worstFitness = new JTextField(8);
		contentPane.add(worstFitness);

		best = new JTextArea(20, 40);
		best.setFont(new Font("courier", Font.PLAIN, 12));
		contentPane.add(best);
		
	}

	private class RunGA implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			// This runs on the Swing event thread, so the window does not repaint until every
			// iteration has finished.
			if (event.getSource() == keepGoing) {
				// The running total lives in the completed field itself, for example 50 done plus
				// 50 more shows 100.
				int iter = Integer.parseInt(completed.getText());
				int num = Integer.parseInt(numIterations.getText());
				double rate = Double.parseDouble(mutationRate.getText());
				// Set before evolving so that an edited rate applies to this batch.
				alg.setMutationRate(rate);
				while (num > 0) {
					alg.evolve();
					num--;
					iter++;
				}
				completed.setText(Integer.toString(iter));
			} else {
				int popNum = Integer.parseInt(popSize.getText());
				ArrayList<GeneticObject> pop = null;
				if (event.getSource() == runFunction) {
					if (chooser.showOpenDialog(null) 
							!= JFileChooser.APPROVE_OPTION) return;
					File f = chooser.getSelectedFile();
					try {
						pop = GeneticFunction.makeMany(popNum, f);
					} catch (FileNotFoundException e) {
						JOptionPane.showMessageDialog(null, "File " + f + " not found");
						return;
					}
				} else if (event.getSource() == runQueens) {
					pop = GeneticQueens2.makeMany(popNum, 8);
				} else if (event.getSource() == runQueens2) {
					pop = GeneticQueens.makeMany(popNum, 8);
				}
				if (pop == null) return;
				completed.setText("0");
				alg = (GeneticAlgorithm) algorithms.getSelectedItem();
				alg.makeRandomPopulation(pop);
			}
			GeneticObject q = alg.getBest();
			bestFitness.setText(q.fitness() + "");
			best.setText(q.toString());
			medianFitness.setText(alg.getMedianFitness() + "");
			// The population is kept sorted by ascending fitness, so index 0 is the worst member
			// and getBest takes the last.
			GeneticObject worst = alg.getPopulation().get(0);
			worstFitness.setText(worst.fitness() + "");
		}
		
	}
	
	public static void main(String[] args) {
		new GA().setVisible(true);
	}
	
}
