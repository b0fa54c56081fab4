package jp.co.weltalin.android.yjvoice;

/**
 * 音声認識結果. The data client creates it; type tells the form of the result.
 * @see YJVORecognizeListener#onRecognizeResult(int, YJVORecognizeResult)
 */
public class YJVORecognizeResult {

    /** 認識結果の形式 */
    public YJVO_TYPE type;

    /**
     * コンストラクタ
     * @param type 認識結果の形式
     */
    public YJVORecognizeResult(YJVO_TYPE type) {
        this.type = type;
    }

    /**
     * Nベスト形式の結果
     * @return type が NBEST の結果、それ以外は null
     */
    public YJVONbestResult getNbestResult() {
        return this instanceof YJVONbestResult ? (YJVONbestResult) this : null;
    }
}
