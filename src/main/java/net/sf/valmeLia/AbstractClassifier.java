/*
 * Turns a classifier score into a yes/no match by comparing it with an adjustable cutoff. The
 * cutoff is 0.9 by default and must lie between 0 and 1.
 */
package net.sf.valmeLia;

public abstract class AbstractClassifier implements IClassifier {
    protected double cutoff = 0.9d;

        public double getMatchCutoff() {
                return cutoff;
        }

    public boolean isMatch(String input) throws ClassifierException { 

        // Scoring is left to the subclass's classify; only the cutoff comparison happens here.
        return isMatch(classify(input));	
    }

    public void setMatchCutoff(double cutoffIn) {
        if(cutoffIn > 1.0d || cutoffIn < 0.0d) {
            throw new IllegalArgumentException("Cutoff must be equal or less than 1 and greater than or equal to 0");
        }
        this.cutoff = cutoffIn;
    }

    public boolean isMatch(double m) {
        // The comparison is inclusive: with the default cutoff, a score of exactly 0.9 matches and
        // 0.89 does not.
        return(m >= this.cutoff);
    }
}
