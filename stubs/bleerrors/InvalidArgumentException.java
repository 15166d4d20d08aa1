/* Stand-in for the BLE heart-rate SDK (not served by the registries here): a rejected argument. */
package bleerrors;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
