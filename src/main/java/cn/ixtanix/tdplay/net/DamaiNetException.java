/*
 * Unchecked exception, so it can be thrown without a throws clause; each of its four constructors
 * passes its message and cause straight to RuntimeException.
 */
package cn.ixtanix.tdplay.net;

public class DamaiNetException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DamaiNetException() {
        super();
    }

    public DamaiNetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DamaiNetException(String detailMessage) {
        super(detailMessage);
    }

    public DamaiNetException(Throwable throwable) {
        super(throwable);
    }

}
