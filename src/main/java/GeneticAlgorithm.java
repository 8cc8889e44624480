/*
 * Steady-state genetic algorithm over members that encode themselves as bit strings.
 * makeRandomPopulation must run first: it fills each member with random bits and sorts the list by
 * ascending fitness, the order every other method relies on. Each evolve picks two parents by
 * fitness-proportional selection, writes their one-point crossover children over the two weakest
 * members, and re-sorts. A one-member population is instead improved by trying each single-bit
 * flip.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

public class GeneticAlgorithm {
	private ArrayList<GeneticObject> population;
	private double mutation = 0;
	
	public void makeRandomPopulation(Iterable<GeneticObject> objs) {
		population = new ArrayList<>();
		for (GeneticObject obj : objs) {
			obj.initFromBits(makeRandomString(obj.bitLength()));
			population.add(obj);
		}
		Collections.sort(population, new GenCompare());
	}
	
	public ArrayList<GeneticObject> getPopulation() {
		return population;
	}
	
	public void setMutationRate(double rate) {
		mutation = rate;
	}
	
	public double getMutationRate() {
		return mutation;
	}
	
	public GeneticObject getBest() {
		return population.get(population.size()-1);
	}
	
	public int getMedianFitness() {
		return population.get(population.size() / 2).fitness();
	}
	
	public void hillClimb() {
		// Works on a duplicate and keeps the best strictly better single flip, the first one on
		// ties; if no flip helps, slot 0 gets an equal copy.
		GeneticObject obj = population.get(0).duplicate();
		boolean[] bits = obj.toBits();
		GeneticObject best = obj.duplicate();
		for (int i = 0; i < bits.length; i++) {
			bits[i] = !bits[i];
			obj.initFromBits(bits);
			if (obj.fitness() > best.fitness()) {
				best = obj.duplicate();
			}
			bits[i] = !bits[i];
		}
		population.set(0, best);
	}
	
	public void evolve() {
		if (population.size() == 1) {
			hillClimb();
			return;
		}
		SortedMap<Integer,GeneticObject> map = new TreeMap<>();
		int tot = 0;
		for (GeneticObject obj : population) {
			// Example: fitnesses -5, -3, 0 give weights 1, 3, 6 and cumulative keys 1, 4, 10, so
			// tot is 10.
			tot += obj.fitness() - population.get(0).fitness() + 1;
			map.put(tot, obj);
		}
		// Selection assumes entry 0 is the worst member, so the list must still be sorted here.
		if (!inOrder()) {
			throw new IllegalStateException("out of order!");
		}
		GeneticObject child1 = selectFrom(map, tot);
		GeneticObject child2 = selectFrom(map, tot);
		crossover(child1, child2);
		Collections.sort(population, new GenCompare());
	}

	public void crossover(GeneticObject g1, GeneticObject g2) {
		// The children overwrite the two weakest members in place; the parents' bits are copied
		// first because a parent may be one of these same objects.
		GeneticObject child1 = population.get(0);
		GeneticObject child2 = population.get(1);
		boolean[] bits1 = copyBitsFrom(g1);
		boolean[] bits2 = copyBitsFrom(g2);
		// Example: with 24 bits the cut falls between 1 and 22, and bits before it are exchanged
		// between the children.
		int point = (int) ((bits1.length - 2) * Math.random()) + 1;
		for (int i = 0; i < point; i++) {
			boolean temp = bits1[i];
			bits1[i] = bits2[i];
			bits2[i] = temp;
		}
		// Each child mutates independently: with probability equal to the rate, exactly one random
		// bit flips.
		if (Math.random() < mutation) {
			mutate(bits1);
		}
		if (Math.random() < mutation) {
			mutate(bits2);
		}
		child1.initFromBits(bits1);
		child2.initFromBits(bits2);
	}

	public static boolean[] copyBitsFrom(GeneticObject g1) {
		boolean[] bits1 = new boolean[g1.toBits().length];
		for (int i = 0; i < g1.toBits().length; i++) {
			bits1[i] = g1.toBits()[i];
		}
		return bits1;
	}
	
	public static boolean[] intToBits(int n, int digits) {
		ArrayList<Boolean> bits = new ArrayList<Boolean>();
		for (int i = digits; i > 0; i--) {
			// Bits above the requested digit count are dropped, so 9 with 3 digits gives 001.
			bits.add(0, n % 2 == 1);
			n /= 2;
		}
		boolean[] res = new boolean[bits.size()];
		for (int i = 0; i < bits.size(); i++) {
			res[i] = bits.get(i);
		}
		return res;
	}
	
	public static int bitsToInt(boolean[] bits) {
		// Covers the whole array, so an empty array gives 0.
		return bitsToInt(bits, 0, bits.length - 1);
	}
	
	public static int bitsToInt(boolean[] bits, int start, int end) {
		int res = 0;
		for (int i = start; i <= end; i++) {
			res *= 2;
			if (bits[i]) res++;
		}
		return res;
	}
	
	private boolean inOrder() {
		for (int i = 0; i < population.size()-1; i++) {
			if (population.get(i).fitness() > population.get(i+1).fitness()) {
				return false;
			}
		}
		return true;
	}

	public void mutate(boolean[] bits) {
		int index = (int)(Math.random() * bits.length);
		bits[index] = !bits[index];		
	}

	protected GeneticObject selectFrom(SortedMap<Integer, GeneticObject> map,
			int tot) {
		int start = map.firstKey();
		// Example with keys 1, 4, 10 and tot 10: k is drawn from 1 to 9; k = 1 picks the first
		// member, 2 to 4 the second and 5 to 9 the third, because tailMap(k).firstKey is the
		// smallest key at or above k.
		int key = map.tailMap((int)(Math.random()*(tot-start)) + start).firstKey(); 
		return map.get(key);
	}

	public boolean[] makeRandomString(int bitLength) {
		boolean[] str = new boolean[bitLength];
		for (int i = 0; i < bitLength; i++) {
			str[i] = Math.random() < .5;
		}
		return str;
	}
	
	protected class GenCompare implements Comparator<GeneticObject> {
		@Override
		public int compare(GeneticObject o1, GeneticObject o2) {
			// Sorting with this puts the worst member at index 0 and the best last, which getBest
			// and hillClimb rely on.
			return o1.fitness() - o2.fitness();
		}
		
	}
	
	@Override
	public String toString() {
		return "Steady-State Genetic Algorithm; 1 point crossover";
	}
}
