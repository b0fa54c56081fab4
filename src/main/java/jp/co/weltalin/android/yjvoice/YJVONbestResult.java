package jp.co.weltalin.android.yjvoice;

/**
 * Nベスト形式の認識結果. The data client creates it with the transcript of each filter (in
 * YJVO_FILTER order); segments of a transcript are split at spaces and joined with delimiter.
 */
public class YJVONbestResult extends YJVORecognizeResult {

    /** 結果の状態 */
    public enum YJVO_STATE_RESULT {
        /** 途中結果 */
        RESULT_STATE_PARTIAL,
        /** 最終結果 */
        RESULT_STATE_FINAL,
        /** タイムアウト */
        RESULT_STATE_TIMEOUT,
    }

    public YJVO_STATE_RESULT status;

    /** 区切り文字 */
    public String delimiter = " ";

    /** 候補数 */
    public int candCount;

    /** 表記: [filter][候補] → 区切り */
    public String[][][] transcribe;

    /** 読み: [候補] → 区切り */
    public String[][] pronounce;

    /** 認識時のフィルタ */
    public YJVO_FILTER filter;

    /** 採用した候補 */
    public int index;

    /**
     * @param status 0:途中結果 1:最終結果 2:タイムアウト
     * @param filter 認識時のフィルタ (YJVO_FILTER の順番)
     * @param texts  各フィルタの認識結果
     */
    public YJVONbestResult(int status, int filter, String[] texts) {
        super(YJVO_TYPE.NBEST);
        this.status = YJVO_STATE_RESULT.values()[status];
        this.filter = YJVO_FILTER.values()[filter];
        this.transcribe = new String[texts.length][][];
        for (int i = 0; i < texts.length; i++) {
            this.transcribe[i] = new String[][]{texts[i].split(" ")};
        }
        this.pronounce = this.transcribe[0];
        this.candCount = texts[filter].isEmpty() ? 0 : 1;
    }

    /** 候補の表記 */
    public String getTranscribe(int i) {
        return String.join(delimiter, transcribe[filter.ordinal()][i]);
    }

    /** 候補の読み */
    public String getPronounce(int i) {
        return String.join(delimiter, pronounce[i]);
    }

    /** NGワードを伏せた表記 (the stand-in's server has no NG words) */
    public String getNgMaskedTranscribe() {
        return getTranscribe(index);
    }
}
