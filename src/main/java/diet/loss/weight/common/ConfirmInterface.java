/*
 * Declares three no-argument callbacks, remind, rate and no, for implementers.
 */
package diet.loss.weight.common;

public interface ConfirmInterface {
    void remind();
    void rate();
    void no();
}
