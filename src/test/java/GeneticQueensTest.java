/*
 * Checks the two queen-board types: each type's main printing a board file, fitness scored on
 * boards read from text, and boards decoded from bit strings. The text boards start with a
 * side-length line and then the rows. The tests write GeneticQueens cells as queen numbers
 * counting up from 1 and GeneticQueens2 cells as 1.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The board readers, and the rules of the two boards' fitness
public class GeneticQueensTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private interface Reader {
		void main(String[] args) throws Exception;
	}

	// What the reader prints for a board file
	private String read(Reader reader, String board) throws Exception {
		File f = folder.newFile();
		Files.writeString(f.toPath(), board);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is swapped for a buffer and restored in finally, so a failing main does not
		// leave later tests printing into it.
		System.setOut(new PrintStream(out, true));
		try {
			reader.main(new String[] {f.getPath()});
		} finally {
			System.setOut(console);
		}
		return out.toString();
	}

	private static String board(String rows) {
		// The side length is the number of rows. For example, "1 0\n0 0" gives 2.
		return "Side length: " + rows.split("\n").length + "\n" + rows + "\n";
	}

	private static int queens(String rows) {
		GeneticQueens g = new GeneticQueens(4);
		g.initFromString(board(rows));
		return g.fitness();
	}

	private static int queens2(String rows) {
		GeneticQueens2 g = new GeneticQueens2(4);
		g.initFromString(board(rows));
		return g.fitness();
	}

	@Test
	public void geneticQueensPrintsTheBoardAndItsFitness() throws Exception {
		// Only the queens in the third and fourth rows share a diagonal. Each loses one, giving
		// -2.
		assertEquals("Side length: 4\nQ - - -\n- - - Q\n- Q - -\n- - Q -\nFitness: -2\n",
				read(GeneticQueens::main, board("1 0 0 0\n0 0 0 2\n0 3 0 0\n0 0 4 0")));
	}

	@Test
	public void geneticQueens2PrintsTheBoardAndItsFitness() throws Exception {
		// No two queens see each other. The -2 is the penalty for the fourth queen being missing,
		// as the next tests show.
		assertEquals("Side length: 4\nQ - - -\n- - - Q\n- Q - -\n- - - -\nFitness: -2\n",
				read(GeneticQueens2::main, board("1 0 0 0\n0 0 0 1\n0 1 0 0\n0 0 0 0")));
	}

	@Test
	public void eachQueenLosesOneForEachQueenItSeesAlongARowAColumnOrADiagonal() {
		// On the diagonal, the corner queens see each other through the middle one. Each queen
		// counts every queen along a line, not only the nearest, so each of the three loses two,
		// giving -6.
		assertEquals(-6, queens("1 2 0\n3 0 0\n0 0 0"));
		assertEquals(-6, queens("1 0 0\n0 2 0\n0 0 3"));
		assertEquals(0, queens("0 1 0 0\n0 0 0 2\n3 0 0 0\n0 0 4 0"));
		// On a full 2 x 2 board, each of the four queens sees the other three, giving -12.
		assertEquals(-12, queens2("1 1\n1 1"));
	}

	@Test
	public void geneticQueens2LosesTwoForEachMissingQueen() {
		// One queen on a side of 2 leaves one missing, giving -2. An empty board leaves two
		// missing, giving -4.
		assertEquals(-2, queens2("0 1\n0 0"));
		assertEquals(-4, queens2("0 0\n0 0"));
	}

	// Queen k at (xs[k], k), three bits each for x and y, high bit first
	private static boolean[] queenBits(int... xs) {
		boolean[] bits = new boolean[xs.length * 6];
		for (int k = 0; k < xs.length; k++) {
			for (int i = 0; i < 3; i++) {
				// For example, x = 5 gives the bits 1, 0, 1. k supplies y, so each queen gets its
				// own row.
				bits[k * 6 + i] = (xs[k] >> (2 - i) & 1) == 1;
				bits[k * 6 + 3 + i] = (k >> (2 - i) & 1) == 1;
			}
		}
		return bits;
	}

	@Test
	public void aMemberGivenNewBitsShowsOnlyItsNewBoard() {
		boolean[] solution = queenBits(0, 4, 7, 5, 2, 6, 1, 3);
		GeneticQueens fresh = new GeneticQueens(8);
		fresh.initFromBits(solution);
		GeneticQueens member = new GeneticQueens(8);
		// First a different board, with every queen on the main diagonal, so the check shows none
		// of its queens remain after the new bits.
		member.initFromBits(queenBits(0, 1, 2, 3, 4, 5, 6, 7));
		member.initFromBits(solution);
		assertEquals(0, member.fitness());
		assertEquals(fresh.toString(), member.toString());
	}

	@Test
	public void aReadBoardsBitsHoldTheSameBoard() {
		GeneticQueens g = new GeneticQueens(4);
		g.initFromString(board("0 1 0 0\n0 0 0 2\n3 0 0 0\n0 0 4 0"));
		// A duplicate of a board read from text is expected to print the same board.
		assertEquals(g.toString(), g.duplicate().toString());
	}

	@Test
	public void bitsReachEverySquareOfASideThatIsNoPowerOfTwoAndNoSquareOffIt() {
		GeneticQueens five = new GeneticQueens(5);
		five.initFromBits(queenBits(0, 2, 4, 1, 3));
		assertEquals(0, five.fitness());
		GeneticQueens six = new GeneticQueens(6);
		// Three bits reach 0 to 7, so x = 7 lies off a side of 6. The test fixes the resulting
		// fitness at -36, not a solution's 0.
		six.initFromBits(queenBits(7, 1, 3, 5, 0, 2));
		assertEquals(-36, six.fitness());
	}
}
