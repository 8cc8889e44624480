// A GeneticObject is one member of a population
// Can be anything that will support all of these operations
// And evolve toward the top score
public interface GeneticObject {
	public boolean[] toBits();
	public int fitness();
	public int bitLength();
	/**
	 * The algorithms read fitness right after this call, so it must refresh fitness.
	 */
	public void initFromBits(boolean[] bits);
	public GeneticObject duplicate();
	
}
