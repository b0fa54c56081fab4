/*
 * Holds constant lookup data: two byte arrays, three four-entry arrays of view resource IDs, and
 * two tables of reading strings that callers index directly. readingList is indexed by a count
 * from 0 to 5, and its last entry stands for five or more, so a larger count must be capped at 5
 * before lookup or the access throws ArrayIndexOutOfBoundsException. readingIndex has 101 entries,
 * so index n gives the reading for n from 0 to 100; index 21, for example, holds two segments
 * joined by "|", while a multiple of ten such as index 20 holds one segment.
 */
package jp.co.weltalin.android.vassist.h.a.screen;

import jp.co.weltalin.android.vassist.R;

public class PageData {

    /**
     * Each key is its string literal encoded with the platform default charset, done once when the
     * class loads, so the bytes can differ between devices with different default charsets.
     */
    public static final byte key1[] = "KEY1_PLACEHOLDER".getBytes();
    public static final byte key2[] = "KEY2_PLACEHOLDER".getBytes();

    /**
     * The three ID arrays share one slot order, first to fourth, so tabIcons[i], tabLabels[i] and
     * tabColors[i] belong to the same shortcut slot; adding a slot means adding to all three to
     * keep them aligned.
     */
    public static int[] tabIcons = {
        R.id.shortcut_button_first, R.id.shortcut_button_second,
        R.id.shortcut_button_third, R.id.shortcut_button_fourth
    };
    /**
     * Same first-to-fourth order as tabIcons, so index i here pairs with index i there.
     */
    public static int[] tabLabels= {
        R.id.shortcut_icon_first, R.id.shortcut_icon_second,
        R.id.shortcut_icon_third, R.id.shortcut_icon_fourth
    };
    /**
     * Index 3 is the last valid slot here and in the two arrays above.
     */
    public static int[] tabColors = {
        R.id.shortcut_title_first, R.id.shortcut_title_second,
        R.id.shortcut_title_third, R.id.shortcut_title_fourth
    };

    // 件数（0件〜5件以上）の読み上げ文字列
    public static final String[] readingList = {
        "ゼ^ロ!ケン",
        "イ!ッケン",
        "ニ!ケン",
        "サ!ンケン",
        "ヨ!ンケン",
        "ゴ^ケンイ!ジョー"
    };
    
    // 0から100までの数の読み上げ文字列
    public static final String[] readingIndex = {
        "0ゼ^ロ",
        "0イ^チ",
        "0ニ^",
        "0サ^ン",
        "0ヨ^ン",
        "0ゴ^",
        "0ロ^ク",
        "0ナ^ナ",
        "0ハ^チ",
        "0キュ^ー",
        "0ジュ^ッ",
        "0ジュ^ーイチ",
        "0ジュ^ーニ",
        "0ジュ^ーサン",
        "0ジュ^ーヨン",
        "0ジュ^ーゴ",
        "0ジュ^ーロク",
        "0ジュ^ーナナ",
        "0ジュ^ーハチ",
        "0ジュ^ーキュー",
        "0ニ^ジュッ",
        "0ニ!ジュー|0イ^チ",
        "0ニ!ジュー|0ニ^",
        "0ニ!ジュー|0サ^ン",
        "0ニ!ジュー|0ヨ^ン",
        "0ニ!ジュー|0ゴ^",
        "0ニ!ジュー|0ロ^ク",
        "0ニ!ジュー|0ナ^ナ",
        "0ニ!ジュー|0ハ^チ",
        "0ニ!ジュー|0キュ^ー",
        
        "0サ^ンジュッ",
        "0サ!ンジュー|0イ^チ",
        "0サ!ンジュー|0ニ^",
        "0サ!ンジュー|0サ^ン",
        "0サ!ンジュー|0ヨ^ン",
        "0サ!ンジュー|0ゴ^",
        "0サ!ンジュー|0ロ^ク",
        "0サ!ンジュー|0ナ^ナ",
        "0サ!ンジュー|0ハ^チ",
        "0サ!ンジュー|0キュ^ー",
        
        "0ヨ^ンジュッ",
        "0ヨ!ンジュー|0イ^チ",
        "0ヨ!ンジュー|0ニ^",
        "0ヨ!ンジュー|0サ^ン",
        "0ヨ!ンジュー|0ヨ^ン",
        "0ヨ!ンジュー|0ゴ^",
        "0ヨ!ンジュー|0ロ^ク",
        "0ヨ!ンジュー|0ナ^ナ",
        "0ヨ!ンジュー|0ハ^チ",
        "0ヨ!ンジュー|0キュ^ー",
        
        "0ゴ^ジュッ",
        "0ゴ^ジュー|0イ^チ",
        "0ゴ^ジュー|0ニ^",
        "0ゴ^ジュー|0サ^ン",
        "0ゴ^ジュー|0ヨ^ン",
        "0ゴ^ジュー|0ゴ^",
        "0ゴ^ジュー|0ロ^ク",
        "0ゴ^ジュー|0ナ^ナ",
        "0ゴ^ジュー|0ハ^チ",
        "0ゴ^ジュー|0キュ^ー",
        
        "0ロ^クジュッ",
        "0ロ^クジュー|0イ^チ",
        "0ロ^クジュー|0ニ^",
        "0ロ^クジュー|0サ^ン",
        "0ロ^クジュー|0ヨ^ン",
        "0ロ^クジュー|0ゴ^",
        "0ロ^クジュー|0ロ^ク",
        "0ロ^クジュー|0ナ^ナ",
        "0ロ^クジュー|0ハ^チ",
        "0ロ^クジュー|0キュ^ー",
        
        "0ナ^ナジュッ",
        "0ナ^ナ!ジュー|0イ^チ",
        "0ナ^ナ!ジュー|0ニ^",
        "0ナ^ナ!ジュー|0サ^ン",
        "0ナ^ナ!ジュー|0ヨ^ン",
        "0ナ^ナ!ジュー|0ゴ^",
        "0ナ^ナ!ジュー|0ロ^ク",
        "0ナ^ナ!ジュー|0ナ^ナ",
        "0ナ^ナ!ジュー|0ハ^チ",
        "0ナ^ナ!ジュー|0キュ^ー",
        
        "0ハ^チジュッ",
        "0ハ^チジュー|0イ^チ",
        "0ハ^チジュー|0ニ^",
        "0ハ^チジュー|0サ^ン",
        "0ハ^チジュー|0ヨ^ン",
        "0ハ^チジュー|0ゴ^",
        "0ハ^チジュー|0ロ^ク",
        "0ハ^チジュー|0ナ^ナ",
        "0ハ^チジュー|0ハ^チ",
        "0ハ^チジュー|0キュ^ー",
        
        "0キュ^ージュッ",
        "0キュ!ージュー|0イ^チ",
        "0キュ!ージュー|0ニ^",
        "0キュ!ージュー|0サ^ン",
        "0キュ!ージュー|0ヨ^ン",
        "0キュ!ージュー|0ゴ^",
        "0キュ!ージュー|0ロ^ク",
        "0キュ!ージュー|0ナ^ナ",
        "0キュ!ージュー|0ハ^チ",
        "0キュ!ージュー|0キュ^ー",
        
        // 100
        "0ヒャ^ク"
    };
}
