/*
 * Represents an N-queens candidate for a genetic search as a plain grid of occupied squares, with
 * one bit per square. Loading from text or from bits fills the grid and the bits array in the same
 * row-major order. Either path then scores the grid with setFitness, which subtracts attacks plus
 * a penalty for too few queens. The grid may hold any number of queens.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

public class GeneticQueens2 implements GeneticObject {
    private boolean[][] board;
    private int boardSide;
    private int fitVal;
    /**
     * Row-major copy of the grid: index y*boardSide + x matches board[x][y].
     */
    private boolean[] bits; //for purposes of mutation, etc

    public GeneticQueens2(int boardSide) {
        init(boardSide);
    }

    public boolean[] toBits() {
        return bits;
    }

    public int fitness() {
        return fitVal;
    }

    public int bitLength() {
        // One bit per square, so 64 for side 8.
        return boardSide*boardSide;
    }

    public void initFromString(String s) {
        Scanner sc = new Scanner(s);
        // Discards the first two tokens, such as a "Side length:" header like the one toString
        // writes, before reading the side.
        sc.next();sc.next();//throw away
        init(sc.nextInt());
        int k = 0;
        bits = new boolean[bitLength()];
        for(int y = 0; y < boardSide; y++) {
            for(int x = 0; x < boardSide; x++) {
                int num = sc.nextInt();
                // Any positive entry marks a queen; 0 or a negative entry leaves the square empty.
                board[x][y] = num > 0; //1 => true

                bits[k] = board[x][y];
                k++;
            }
        }
        setFitness();
    }

    public void initFromBits(boolean[] b) {
        // The bits are copied, so later changes to b do not reach this object. b needs at least
        // boardSide*boardSide entries. Every cell is overwritten, so no clearing is needed before
        // reuse.
        bits = new boolean[b.length];
        for(int i = 0; i < b.length; i++) {
            bits[i] = b[i];
        }
        int m = 0;
        for(int y = 0; y < boardSide; y++) {
            for(int x = 0; x < boardSide; x++) {
                board[x][y] = b[m];
                m += 1;
            }
        }
        setFitness();
    }

    public GeneticObject duplicate() {
        // Decoding the stored bits gives the copy its own grid, bits array and fitness.
        GeneticObject gq = new GeneticQueens2(boardSide);
        gq.initFromBits(bits);
        return gq;
    }

    public int getBoardSide() {
        return boardSide;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Side length: " + boardSide);
        sb.append('\n');
        for(int y = 0; y < boardSide; y++) {
            for(int x = 0; x < boardSide; x++) {
                sb.append(board[x][y] ? 'Q' : '-');
                sb.append(' ');
            }
            // Replaces each row's trailing space with a newline.
            sb.setCharAt(sb.length()-1, '\n');
        }
        return sb.toString();
    }

    public static GeneticQueens2 makeFromFile(File f) throws FileNotFoundException {
        Scanner sc = new Scanner(f);
        StringBuilder sb = new StringBuilder();
        while(sc.hasNextLine()) {
            sb.append(sc.nextLine());
            sb.append('\n');
        }
        sc.close();
        // The side 4 is provisional; initFromString re-initializes with the side read from the
        // file.
        GeneticQueens2 g = new GeneticQueens2(4);
        g.initFromString(sb.toString());
        return g;
    }

    public static ArrayList<GeneticObject> makeMany(int num, int boardSide) {
        ArrayList<GeneticObject> list = new ArrayList<GeneticObject>();
        for(int k = 0; k < num; k++) {
            list.add(new GeneticQueens2(boardSide));
        }
        return list;
    }

    public static void main(String[] args) throws FileNotFoundException {
        GeneticQueens2 g = makeFromFile(new File(args[0]));
        System.out.print(g);
        System.out.println("Fitness: " + g.fitness());
    }

    private void init(int boardSide) {
        board = new boolean[boardSide][boardSide];
        this.boardSide = boardSide;
        for(int x = 0; x < this.boardSide; x++) {
            for(int y = 0; y < this.boardSide; y++) {
                board[x][y] = false;
            }
        }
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

    private boolean isQueen(int x, int y) {
        return board[x][y];
    }

    private void setFitness() {
        // Each attacking pair lowers the score by 2, one from each queen's scan. Fewer than
        // boardSide queens lose 2 per missing queen, so side 4 with 3 non-attacking queens scores
        // -2. More than boardSide queens get no separate penalty.
        fitVal = 0;
        int numQueens = 0;
        for(int y = 0; y < boardSide; y++) {
            for(int x = 0; x < boardSide; x++) {
                if(isQueen(x, y)) {
                    numQueens++;
                    fitVal -= numFoundIn(x, y, 1, 0);
                    fitVal -= numFoundIn(x, y, 0, 1);
                    fitVal -= numFoundIn(x, y, 1, 1);
                    fitVal -= numFoundIn(x, y, 1, -1);
                }
            }
        }
        //penalty for each missing queen
        if(numQueens < boardSide)
            fitVal -= (boardSide - numQueens)*2;
    }
}
