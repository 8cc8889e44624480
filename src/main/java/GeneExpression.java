/*
 * Steady-state variant whose crossover decides each bit by how much a parent's fitness would drop
 * if that bit flipped. After the base class seeds and sorts the population, a weight array is
 * computed for each member and stored in a map keyed by that member; crossover looks up the
 * parents' arrays and recomputes them for the two members it rewrites, so makeRandomPopulation
 * must run before any crossover.
 */
import java.util.LinkedHashMap;
import java.util.Map;

public class GeneExpression extends GeneticAlgorithm {
	private Map<GeneticObject, int[]> geneToWeights;
	
	@Override
	public void makeRandomPopulation(Iterable<GeneticObject> objs) {
		super.makeRandomPopulation(objs);
		geneToWeights = new LinkedHashMap<>();
		for (GeneticObject obj : getPopulation()) {
			addWeightsFor(obj);
		}
	}
	
	private void addWeightsFor(GeneticObject obj) {
		boolean[] bits = obj.toBits();
		int[] weights = new int[bits.length];
		for (int i = 0; i < bits.length; i++) {
			// Flipping back afterwards tests one single-bit change at a time and restores the
			// array, which may be the object's own, as in GeneticFunction.
			bits[i] = !bits[i]; // Flip a bit
			GeneticObject next = obj.duplicate();
			next.initFromBits(bits);
			// Example: fitness 10 dropping to 7 gives weight 3, while a flip that keeps or raises
			// fitness gives 0.
			int loss = obj.fitness() - next.fitness();
			if (loss <= 0) {
				weights[i] = 0;
			} else {
				weights[i] = loss;
			}
			bits[i] = !bits[i]; // Flip the same bit back again
		}
		geneToWeights.put(obj, weights);
	}
	
	@Override
	public void crossover(GeneticObject g1, GeneticObject g2) {
		GeneticObject child1 = getPopulation().get(0);
		GeneticObject child2 = getPopulation().get(1);
		boolean[] bits1 = copyBitsFrom(g1);
		boolean[] bits2 = copyBitsFrom(g2);
		int[] weights1 = geneToWeights.get(g1);
		int[] weights2 = geneToWeights.get(g2);
		for (int i = 0; i < bits1.length; i++) {
			// Where weights differ, both children take the bit of the parent that would lose more
			// by changing it.
			if (weights1[i] > weights2[i]) {
				// These bits set child2's bit to that of parent 1
				bits2[i] = bits1[i];
			} else if (weights1[i] < weights2[i]) {
				bits1[i] = bits2[i];
			} else {
				// In case of ties, let the children complement each other
				bits1[i] = !bits1[i];
				bits2[i] = !bits2[i];
			}
		}
		if (Math.random() < getMutationRate()) {
			mutate(bits1);
		}
		if (Math.random() < getMutationRate()) {
			mutate(bits2);
		}
		child1.initFromBits(bits1);
		child2.initFromBits(bits2);
		// The children are the two weakest members rewritten in place, so their weights are
		// recomputed to match their new bits.
		addWeightsFor(child1);
		addWeightsFor(child2);
	}
	
	@Override
	public String toString() {
		return "Gene Expression Messy Steady-state Genetic Algorithm";
	}
}
