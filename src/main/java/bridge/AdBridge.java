/*
 * Callback contract for an ad page, with one void method per event or command: some take a single
 * string, setClosable takes a boolean, and the rest take nothing.
 */
package bridge;

public interface AdBridge {

    void abort(
            String data
    );

    void adDidComplete();

    void closeAd();

    void endOMSession();

    void pageReady();

    void payoutComplete();

    void presentDialog(
            String data
    );

    void setClosable(
            boolean value
    );

    void setRecoveryPostParameters(
            String parameterBlob
    );

    void setTrampoline(
            String value
    );

    void startOMSession(
            String params
    );

    void startSeltanex(
            String params
    );

}
