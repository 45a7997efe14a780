/*
 * The two callbacks Pub.executeAction uses to report when its flow begins and ends.
 */
package diet.loss.weight.common;

public interface PubInterface {

	public void startPub();

	public void finishPub();
}
