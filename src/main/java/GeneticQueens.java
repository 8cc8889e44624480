/*
 * Represents an N-queens candidate for a genetic search as numbered queens, each stored as an x
 * and a y coordinate. A board can be loaded from text or decoded from a bit string. Both paths
 * place queens through setQueenAt and then score the layout with setFitness, which counts
 * attacking pairs. The grid and the two coordinate arrays are kept in step, so lookups work both
 * by square and by queen number.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

public class GeneticQueens implements GeneticObject {
    /**
     * Holds each square's queen number, 1 through boardSide, or 0 when the square is empty;
     * indexed [x][y].
     */
    private int[][] board;
    /**
     * queenX and queenY hold the coordinates of queen number n at index n-1.
     */
    private int[] queenX;
    private int[] queenY;
    private int boardSide;
    /**
     * Bits per coordinate; for side 8 this is 3.
     */
    private int numSize;
    /**
     * Zero or negative; 0 means no queen attacks another.
     */
    private int fitVal;
    private boolean[] bits;

    public GeneticQueens(int boardSide) {
        init(boardSide);
    }

    public boolean[] toBits() {
        return bits;
    }

    public int fitness() {
        return fitVal;
    }

    public int bitLength() {
        // Each queen takes an x field followed by a y field, so side 8 gives 3*2*8 = 48 bits.
        return numSize * 2 * boardSide;
    }

    public void initFromString(String s) {
        Scanner sc = new Scanner(s);
        // Discards the first two tokens, such as a "Side length:" header like the one toString
        // writes, so the next token is the side.
        sc.next();sc.next();//throw away
        init(sc.nextInt());
        for(int y = 0; y < boardSide; y++) {
            for(int x = 0; x < boardSide; x++) {
                int num = sc.nextInt();
                // Positive grid entries are queen numbers; 0 leaves the square empty.
                if(num > 0)
                    setQueenAt(num, x, y);
            }
        }
        setFitness();
        bits = new boolean[bitLength()];
        int m, start;
        // Rebuilds bits from the placed queens. Queen m's x field starts at (m-1)*2*numSize and
        // its y field follows it, so for side 8 queen 3 uses bits 12-14 for x and 15-17 for y.
        for(int k = 0; k < boardSide; k++) {
            m = k + 1;
            boolean[] xbits = GeneticAlgorithm.intToBits(getXFor(m), numSize);
            start = k * numSize*2;
            for(int i = start; i < start+numSize; i++) 
                bits[i] = xbits[i-start];

            boolean[] ybits = GeneticAlgorithm.intToBits(getYFor(m), numSize);
            start = k * numSize*2 + numSize;
            for(int j = start; j < start+numSize; j++) 
                bits[j] = ybits[j-start];
        }
    }

    public void initFromBits(boolean[] b) {
        // Clears the board first, because an object can be refilled with new bits and the old
        // queens would otherwise stay on the grid.
        init(boardSide);
        bits = new boolean[b.length];
        for(int i = 0; i < b.length; i++) {
            bits[i] = b[i];
        }
        int m = 0;
        int k = 1;
        while(m < b.length) {
            int x = GeneticAlgorithm.bitsToInt(b, m, m+numSize-1);
            int y = GeneticAlgorithm.bitsToInt(b, m+numSize, m+numSize*2-1);
            // A coordinate past the board ends decoding early with fitness -boardSide*boardSide,
            // which is -64 for side 8; side 5 needs 3 bits, yet up to 7 can decode. Two queens on
            // one square end it the same way. The board is then left partly filled, and setFitness
            // is not run.
            if(x >= boardSide || y >= boardSide || board[x][y] != 0) {//garbage!
                fitVal = -boardSide*boardSide;
                return;
            }
            else {
                setQueenAt(k, x, y);
            }
            m += numSize*2;
            k++;
        }
        setFitness();
    }

    public GeneticObject duplicate() {
        // Copies by re-decoding the stored bits, so the copy gets its own bits array, board and
        // fitness.
        GeneticObject gq = new GeneticQueens(boardSide);
        gq.initFromBits(bits);
        return gq;
    }

    public int getNumQueens() {
        return boardSide;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Side length: " + boardSide);
        sb.append('\n');
        for(int y = 0; y < boardSide; y++) {
            for(int x = 0; x < boardSide; x++) {
                sb.append(board[x][y] > 0 ? 'Q' : '-');
                sb.append(' ');
            }
            // Replaces each row's trailing space with a newline.
            sb.setCharAt(sb.length()-1, '\n');
        }
        return sb.toString();
    }

    public static GeneticQueens makeFromFile(File f) throws FileNotFoundException {
        Scanner sc = new Scanner(f);
        StringBuilder sb = new StringBuilder();
        while(sc.hasNextLine()) {
            sb.append(sc.nextLine());
            sb.append('\n');
        }
        sc.close();
        // The side 4 is provisional; initFromString re-initializes with the side read from the
        // file.
        GeneticQueens g = new GeneticQueens(4);
        g.initFromString(sb.toString());
        return g;
    }

    public static ArrayList<GeneticObject> makeMany(int num, int boardSide) {
        ArrayList<GeneticObject> list = new ArrayList<GeneticObject>();
        for(int k = 0; k < num; k++) {
            list.add(new GeneticQueens(boardSide));
        }
        return list;
    }

    public static void main(String[] args) throws FileNotFoundException {
        GeneticQueens g = makeFromFile(new File(args[0]));
        System.out.print(g);
        System.out.println("Fitness: " + g.fitness());
    }

    private void init(int boardSide) {
        board = new int[boardSide][boardSide];
        queenX = new int[boardSide];
        queenY = new int[boardSide];
        this.boardSide = boardSide;
        for(int x = 0; x < this.boardSide; x++) {
            for(int y = 0; y < this.boardSide; y++) {
                board[x][y] = 0;
            }
        }
        // Divides log10 values to get a base-2 log; side 5 gives 2.32, which rounds up to 3 bits.
        numSize = (int)Math.ceil(Math.log10(boardSide) / Math.log10(2));
    }

    private int numFoundIn(int x, int y, int dx, int dy) {
        // Counts the queens on the whole line through (x,y) in both directions, not counting the
        // square itself.
        return countOneWay(x, y, dx, dy) + countOneWay(x, y, -dx, -dy);
    }

    private int countOneWay(int x, int y, int dx, int dy) {
        int num = 0;
        // Starts one step away so the queen at (x,y) is not counted, then walks until it leaves
        // the board.
        int curX = x + dx;
        int curY = y + dy;
        while(curX >= 0 && curX < boardSide && curY >= 0 && curY < boardSide) {
            if(isQueen(curX, curY))
                num++;
            curX += dx;
            curY += dy;
        }
        return num;
    }

    //these are here to consolidate usage of board and two arrays. the advantage
    //to using two arrays is that it's easy to get all posistions of the queens.
    //This is easier than searching through the whole grid for them each time
    //the advantage of using the grid for the boolean is easy detection of them

    private void setQueenAt(int num, int x, int y) {
        // Writes both views of the queen. Queen numbers are 1-based, so the coordinate arrays use
        // num-1.
        board[x][y] = num;
        queenX[num-1] = x;
        queenY[num-1] = y;
    }

    private int queenAt(int x, int y) {
        return board[x][y];
    }

    private boolean isQueen(int x, int y) {
        return queenAt(x, y) > 0;
    }

    private int getXFor(int num) {
        return queenX[num-1];
    }

    private int getYFor(int num) {
        return queenY[num-1];
    }

    private void setFitness() {
        fitVal = 0;
        // Each attacking pair is counted once from each queen, so two queens sharing one row give
        // -2. This relies on every queen 1..boardSide having its coordinates set.
        for(int k = 1; k <= boardSide; k++) {
            fitVal -= numFoundIn(getXFor(k), getYFor(k), 1, 0);
            fitVal -= numFoundIn(getXFor(k), getYFor(k), 0, 1);
            fitVal -= numFoundIn(getXFor(k), getYFor(k), 1, 1);
            fitVal -= numFoundIn(getXFor(k), getYFor(k), 1, -1);
        }
    }
}
