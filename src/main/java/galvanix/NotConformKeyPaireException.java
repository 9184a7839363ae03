package galvanix;

/**
 * Thrown when the key pair of a certificate is not on the token.
 */
public class NotConformKeyPaireException extends Exception {

    /**
     * Instantiates a new not conform key paire exception.
     *
     * @param message the message
     */
    public NotConformKeyPaireException(String message) {
        super(message);
    }
}
