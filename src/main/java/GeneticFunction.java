import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class GeneticFunction implements GeneticObject {
	private byte[] coeffs;
	private boolean[] bits;
	private int fitness;
	private Map<Integer, Integer> table;
	
	// values = the desired function given by a table of ordered pairs
	// n = number of polynomial coefficients to fit
	public GeneticFunction(Map<Integer, Integer> values, int n) {
		table = values;
		coeffs = new byte[n];
		bits = new boolean[n*8];
		// initFromBits is what sets the real fitness.
		fitness = Integer.MIN_VALUE; // Not computed yet
	}
	
	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		int exp = coeffs.length-1;
		for (byte b : coeffs) {
			strb.append(b + " x^" + exp + " + ");
			exp--;
		}
		// Turns the final " + " into " = ", so n must be at least 1 or setCharAt gets a negative
		// index.
		strb.setCharAt(strb.length()-2, '='); // Replace last plus
		strb.append("y");
		strb.append(" fitness = " + fitness);
		return strb.toString();
	}
	
	@Override
	public boolean[] toBits() {
		return bits;
	}

	@Override
	public int fitness() {
		return fitness;
	}

	@Override
	public int bitLength() {
		return bits.length;
	}

	@Override
	public void initFromBits(boolean[] newBits) {
		// Copied so the caller may flip bits in its array afterwards.
		bits = new boolean[newBits.length];
		for (int i = 0; i < newBits.length; i++) {
			bits[i] = newBits[i];
		}
		// Each coefficient is 8 bits in two's complement, sign bit first
		for (int j = 0; j < coeffs.length; j++) {
			int pos = j*8;
			coeffs[j] = 0;
			// Bits pos+1 to pos+7 give 0 to 127, and a set sign bit subtracts 128: 1000 0011
			// becomes 3 - 128 = -125.
			for (int i = pos+1; i < pos+8; i++) {
				coeffs[j] = (byte) (coeffs[j] * 2 + (newBits[i] ? 1 : 0));
			}
			if (newBits[pos]) {
				coeffs[j] -= 128;
			}
		}
		computeFitness();
	}

	public int evaluate(int x) {
		int res = 0;
		int pow = 1;
		// coeffs[0] is the highest power: coeffs 1 0 -2 at x = 3 give 9 - 2 = 7.
		for (int i = coeffs.length-1; i >= 0; i--) {
			res += coeffs[i] * pow;
			pow *= x;
		}
		return res;
	}
	
	// Smaller error is better, larger fitness is better
	private void computeFitness() {
		fitness = 0;
		for (int x : table.keySet()) {
			int y = evaluate(x);
			int diff = y - table.get(x);
			fitness += Math.abs(diff);
		}
		// Total absolute error is negated, so 0 is a perfect fit.
		fitness = - (Math.abs(fitness));
	}

	@Override
	public GeneticObject duplicate() {
		// The copy shares the same table map.
		GeneticFunction gf = new GeneticFunction(table, coeffs.length);
		gf.initFromBits(bits);
		return gf;
	}

	// File format is the number of coefficients, then x y pairs.
	// For y = x^2 sampled at 0 <= x <= 3:
	// 3 0 0 1 1 2 4 3 9
	public static ArrayList<GeneticObject> makeMany(int num, File f) 
			throws FileNotFoundException {
		Map<Integer, Integer> table = new TreeMap<Integer, Integer>();
		ArrayList<GeneticObject> result = new ArrayList<GeneticObject>(num);
		Scanner scan = new Scanner(f);
		int n = scan.nextInt();
		// Values come in x y pairs; a repeated x keeps its last y, and a lone trailing x makes
		// nextInt throw.
		while (scan.hasNextInt()) {
			int x = scan.nextInt();
			int y = scan.nextInt();
			table.put(x, y);
		}
		scan.close();
		for (int i = 0; i < num; i++) {
			result.add(new GeneticFunction(table, n));
		}
		return result;
	}
}
