/*
 * Checked exception whose message tells callers that no life is left to use.
 */
package mob.arora.brainpractice.exceptions;

public class NoLivesLeftException extends Exception {
    public NoLivesLeftException(String message) {
        super(message);
    }
}
