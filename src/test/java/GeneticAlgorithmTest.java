/*
 * Checks selection and single-step hill climbing in GeneticAlgorithm and its Generational subclass
 * on 8 x 8 queen boards built from bits, and checks how GeneticFunction turns a bit string into
 * coefficients and a fitness. Anonymous subclasses override selectFrom to record the member under
 * the map's smallest key before delegating. The tests treat that record as the pick for the lowest
 * draw.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;

// Selection, the hill climb, and GeneticFunction's coefficients and fitness
public class GeneticAlgorithmTest {
	private final List<GeneticObject> lowestDraws = new ArrayList<>();

	// An 8 x 8 board that no queen sees another on, one bit a square, row by row
	private static boolean[] solution() {
		// xs[y] is the column of row y's queen, so each bit's index is y * 8 + x. For example, row
		// 1's queen at column 4 sets bit 12.
		boolean[] bits = new boolean[64];
		int[] xs = {0, 4, 7, 5, 2, 6, 1, 3};
		for (int y = 0; y < 8; y++) {
			bits[y * 8 + xs[y]] = true;
		}
		return bits;
	}

	// What selectFrom picks at its lowest draw
	private void recordLowestDraw(SortedMap<Integer, GeneticObject> map, int tot) {
		// Requires the total to exceed the smallest key, so some draws fall above the lowest
		// member.
		assertTrue(tot > map.firstKey());
		lowestDraws.add(map.get(map.firstKey()));
	}

	@Test
	public void selectionCanPickAParentOtherThanTheBest() {
		GeneticAlgorithm steadyState = new GeneticAlgorithm() {
			@Override
			protected GeneticObject selectFrom(SortedMap<Integer, GeneticObject> map, int tot) {
				recordLowestDraw(map, tot);
				return super.selectFrom(map, tot);
			}
		};
		GeneticAlgorithm generational = new Generational() {
			@Override
			protected GeneticObject selectFrom(SortedMap<Integer, GeneticObject> map, int tot) {
				recordLowestDraw(map, tot);
				return super.selectFrom(map, tot);
			}
		};
		for (GeneticAlgorithm alg : new GeneticAlgorithm[] {steadyState, generational}) {
			lowestDraws.clear();
			// Two members: an empty board first and the solution second. The test expects the
			// empty board to sit under the smallest key at the first selection, so a parent other
			// than the best can be drawn.
			alg.makeRandomPopulation(GeneticQueens2.makeMany(2, 8));
			GeneticObject empty = alg.getPopulation().get(0);
			empty.initFromBits(new boolean[64]);
			alg.getPopulation().get(1).initFromBits(solution());
			alg.evolve();
			assertSame(alg.toString(), empty, lowestDraws.get(0));
		}
	}

	@Test
	public void aHillClimbStepTakesTheBestSingleBitChange() {
		for (GeneticAlgorithm alg : new GeneticAlgorithm[] {new GeneticAlgorithm(), new Generational()}) {
			alg.makeRandomPopulation(GeneticQueens2.makeMany(1, 8));
			boolean[] bits = solution();
			bits[63] = true; // A ninth queen
			alg.getPopulation().get(0).initFromBits(bits);
			// Turning bit 63 back off restores the solution, whose fitness is 0. One evolve of
			// this single member is expected to reach it.
			alg.evolve();
			assertEquals(alg.toString(), 0, alg.getBest().fitness());
		}
	}

	private static boolean[] bits(String s) {
		boolean[] bits = new boolean[s.length()];
		for (int i = 0; i < s.length(); i++) {
			bits[i] = s.charAt(i) == '1';
		}
		return bits;
	}

	@Test
	public void coefficientsAreEightBitsSignFirstAndFitnessIsTheSummedSizeOfTheErrors() {
		// Four points on y = x squared, ordered by x through the TreeMap.
		Map<Integer, Integer> square = new TreeMap<>(Map.of(0, 0, 1, 1, 2, 4, 3, 9));
		GeneticFunction f = new GeneticFunction(square, 3);
		// Eight bits per coefficient, highest power first, read as two's complement. Here 00000001
		// gives 1 for x squared, which fits every point.
		f.initFromBits(bits("000000010000000000000000"));
		assertEquals("1 x^2 + 0 x^1 + 0 x^0 = y fitness = 0", f.toString());
		// 11111111 gives -1 and 10000000 gives -128. The predictions -128, -129, -132 and -137
		// miss the points by 128, 130, 136 and 146, which sum to 540.
		f.initFromBits(bits("111111110000000010000000"));
		assertEquals("-1 x^2 + 0 x^1 + -128 x^0 = y fitness = -540", f.toString());
		// The bytes give 0, 4 and -2. The predictions -2, 2, 6 and 10 leave absolute errors that
		// sum to 6.
		f.initFromBits(bits("000000000000010011111110")); // Errors -2, 1, 2, 1
		assertEquals("0 x^2 + 4 x^1 + -2 x^0 = y fitness = -6", f.toString());
	}
}
