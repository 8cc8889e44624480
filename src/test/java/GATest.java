/*
 * Exercises a Swing window end to end by reading the private widgets and algorithm of one instance
 * through reflection, pressing its buttons on the event thread and checking what its text fields
 * and text area then hold. The press helper blocks until a click's listeners have run.
 * startFunction instead queues its click and polls until the file chooser shows, then answers it.
 * Every test presses a start button before keepGoing, and the checks expect the completed count to
 * rise by 50 for each keepGoing press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The window, through GA's own buttons and fields (needs a display: xvfb-run)
public class GATest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own instance. Its
	 * fields are looked up by name below, so renaming one breaks these tests at run time, not at
	 * compile time.
	 */
	private GA ga = new GA();

	@SuppressWarnings("unchecked")
	private <T> T get(String name) throws Exception {
		// getDeclaredField finds only fields declared on that class itself. setAccessible lifts
		// the private check. The unchecked cast means a wrong type shows up only as a
		// ClassCastException where the caller uses the value.
		Field f = GA.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(ga);
	}

	private String text(String name) throws Exception {
		return this.<JTextField>get(name).getText();
	}

	private String shown() throws Exception {
		return this.<JTextArea>get("best").getText();
	}

	private void press(String button) throws Exception {
		JButton b = get(button);
		// invokeAndWait runs the click on the event thread and returns only after its listeners
		// finish, so the assertions that follow see the updated fields.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	private static <T> T waitFor(Supplier<T> found) throws Exception {
		// Polls up to 500 times, 20 ms apart, which is about ten seconds, and returns the first
		// non-null result. The supplier runs on the test thread, not the event thread.
		for (int i = 0; i < 500; i++) {
			T t = found.get();
			if (t != null) return t;
			Thread.sleep(20);
		}
		throw new AssertionError("nothing showed");
	}

	// Presses Start function and picks the file in its chooser; null cancels
	private void startFunction(File f) throws Exception {
		JFileChooser chooser = get("chooser");
		JButton run = get("runFunction");
		// invokeLater rather than invokeAndWait, because the click opens a modal chooser that does
		// not return until it is answered, so waiting here would never finish.
		SwingUtilities.invokeLater(run::doClick);
		waitFor(() -> chooser.isShowing() ? chooser : null);
		SwingUtilities.invokeAndWait(() -> {
			if (f == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(f);
				chooser.approveSelection();
			}
		});
		// An empty task queued behind the answer, so event-thread work pending before it is
		// processed before the checks run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	private void checkStart(String button, Class<?> kind) throws Exception {
		press(button);
		GeneticAlgorithm alg = get("alg");
		// Expects a population of 50 and a board side of 8 when popSize is left as the window
		// starts it.
		assertEquals(50, alg.getPopulation().size());
		assertTrue(kind.isInstance(alg.getBest()));
		assertEquals("0", text("completed"));
		assertTrue(shown().startsWith("Side length: 8\n"));
		assertEquals(alg.getBest().toString(), shown());
		assertEquals(alg.getBest().fitness() + "", text("bestFitness"));
		assertEquals(alg.getMedianFitness() + "", text("medianFitness"));
		// Index 0 is checked as the worst, so the population is expected to be ordered from lowest
		// fitness up.
		assertEquals(alg.getPopulation().get(0).fitness() + "", text("worstFitness"));
	}

	@Test
	public void startEightQueensShowsAPopulationOfBitBoards() throws Exception {
		checkStart("runQueens", GeneticQueens2.class);
	}

	@Test
	public void startAltEightQueensShowsAPopulationOfCoordinateBoards() throws Exception {
		checkStart("runQueens2", GeneticQueens.class);
	}

	@Test
	public void startFunctionFitsAPolynomialToTheChosenFile() throws Exception {
		File f = folder.newFile("square.txt");
		// The leading 3 matches the three terms the pattern below expects. The remaining pairs all
		// lie on y = x squared.
		Files.writeString(f.toPath(), "3 0 0 1 1 2 4 3 9\n");
		startFunction(f);
		assertEquals("0", text("completed"));
		assertTrue(shown(), shown().matches("-?\\d+ x\\^2 \\+ -?\\d+ x\\^1 \\+ -?\\d+ x\\^0 = y fitness = "
				+ text("bestFitness")));
	}

	@Test
	public void aMissingOrCancelledFunctionFileLeavesThePopulation() throws Exception {
		// One keepGoing first brings the completed count to 50, so the end check shows that
		// neither the failed load nor the cancel reset it.
		press("runQueens");
		press("keepGoing");
		String before = shown();
		File missing = new File(folder.getRoot(), "missing.txt");
		startFunction(missing);
		// The not-found message is a JOptionPane inside a JDialog, so every open window is scanned
		// for one whose first content component is an option pane.
		JOptionPane message = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			return null;
		});
		assertEquals("File " + missing + " not found", message.getMessage());
		// Setting the pane's value closes its dialog, which lets the modal call in the click
		// handler return.
		SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
		startFunction(null);
		assertEquals("50", text("completed"));
		assertEquals(before, shown());
	}

	@Test
	public void evolveAddsUpIterationsAndKeepsTheBest() throws Exception {
		// The second pass, with a population of one, checks evolving where the only member is both
		// the best and the worst.
		for (String size : new String[] {"50", "1"}) {
			this.<JTextField>get("popSize").setText(size);
			press("runQueens");
			int start = Integer.parseInt(text("bestFitness"));
			press("keepGoing");
			press("keepGoing");
			assertEquals("100", text("completed"));
			// Best fitness may stay the same across the two steps but must never fall.
			assertTrue(Integer.parseInt(text("bestFitness")) >= start);
			assertEquals(this.<GeneticAlgorithm>get("alg").getBest().toString(), shown());
		}
	}

	@Test
	public void eachAlgorithmInTheListIsTheOneStartedAndEvolved() throws Exception {
		JComboBox<GeneticAlgorithm> algorithms = get("algorithms");
		List<Class<?>> kinds = new ArrayList<>();
		for (int i = 0; i < algorithms.getItemCount(); i++) {
			algorithms.setSelectedIndex(i);
			press("runQueens2");
			press("keepGoing");
			// assertSame checks identity: the running algorithm must be the list's own object, not
			// a new one of the same class.
			assertSame(algorithms.getItemAt(i), get("alg"));
			assertEquals("50", text("completed"));
			kinds.add(algorithms.getItemAt(i).getClass());
		}
		// The expected order of the list's entries. Adding or reordering an entry must be mirrored
		// here.
		assertEquals(Arrays.asList(GeneticAlgorithm.class, UniformGenetic.class,
				GeneExpression.class, Generational.class), kinds);
	}
}
