/**
 * Uniform crossover for a steady-state genetic algorithm. It swaps each bit between the two
 * parents' arrays from copyBitsFrom with probability one half, then mutates each child on its own
 * at the mutation rate. The two children are decoded into population members 0 and 1, replacing
 * them.
 */
public class UniformGenetic extends GeneticAlgorithm {
    public void crossover(GeneticObject aDad, GeneticObject aMom) {
        GeneticObject child1 = getPopulation().get(0);
        GeneticObject child2 = getPopulation().get(1);
        boolean[] dad = copyBitsFrom(aDad);
        boolean[] mom = copyBitsFrom(aMom);
        for(int k = 0; k < dad.length; k++) {
            if(Math.random() <= .5) {
                boolean temp = dad[k];
                dad[k] = mom[k];
                mom[k] = temp;
            }
        }
        if(Math.random() < getMutationRate())
            mutate(dad);
        if(Math.random() < getMutationRate())
            mutate(mom);
        child1.initFromBits(dad);
        child2.initFromBits(mom);
    }

    @Override
    public String toString() {
        return "Steady-State Genetic Algorithm; uniform crossover";
    }
}
