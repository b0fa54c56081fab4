/*
 * Wraps TestIdBucket2 so callers never see a Throwable: a failure is logged, after which getTestId
 * returns an empty string and requestTestId returns -201.
 */
package jp.co.weltalin.android.yssens2;

import java.util.Properties;

public class TestIdBucket {

    TestIdBucket2 core;

    public TestIdBucket() {
        core = new TestIdBucket2();
    }

    @SuppressWarnings("unused")
    public String getTestId() {

        try {

            return core.getTestId();

        } catch (Throwable t) {
            Utils.logException("YSSensBucket.getTestID", t);
        }

        return "";

    }

    @SuppressWarnings("unused")
    public int requestTestId(Properties props) {

        try {

            return core.prepareTestId(props);

        } catch (Throwable t) {
            Utils.logException("YSSensBucket.requestTestID", t);
        }

        return -201;
    }

}
