// Stand-in for lotus.domino.NotesException of the Domino Java API (the maker's, not served): the checked
// exception that the native TOTP calls of 004_com declare.
package lotus.domino;

public class NotesException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotesException(String message) {
		super(message);
	}
}
