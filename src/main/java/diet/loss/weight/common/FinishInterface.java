package diet.loss.weight.common;

/**
 * Called when an animation, a label or the clock is over.
 */
public interface FinishInterface {
    /**
     * Orologio calls it only once, in the frame its time reaches zero.
     */
    void finish();
}
