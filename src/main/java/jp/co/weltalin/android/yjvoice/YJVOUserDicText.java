/*
 * Saves and loads user dictionary entries as text files in the app's private file area.
 * writeUserDicText turns a YJVOUserDicData into lines of transcription, tab and pronunciation,
 * with spaces in transcriptions stored as underscores. readUserDicText reverses this back into a
 * YJVOUserDicData. Each read or write runs on a new thread through ReadTask or WriteTask and
 * reports back through a private callback to onRead or onWrite. The user's listener is therefore
 * called on that worker thread. init must come first, because every operation uses the context it
 * stores.
 */
package jp.co.weltalin.android.yjvoice;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * ユーザー辞書のテキストをアプリ内ファイルへ読み書きするためのクラス.<br>
 * このクラスでデバイスから読みだした辞書データは、データとしてメモリ上に展開される.<br>
 */
public class YJVOUserDicText {

	private static final String TAG = "YJVOICE:YJVOUserDicText";
	private static final int DIC_TEXT_NAME_STRMAX = 32;

	private interface ReadCallback {
		public void onResult(int result, String text);
	}

	/**
	 * Reads the whole file character by character with the default charset and hands the result
	 * code and text to the callback.
	 */
	private static final class ReadTask implements Runnable {
		private final String fileName;
		private final Context context;
		private ReadCallback callback = null;

		ReadTask(final String fileName, final Context context,
				final ReadCallback callback) {
			this.fileName = fileName;
			this.context = context;
			this.callback = callback;
		}

		@Override
		public final void run() {
			int result = 0;
			String text = null;
			StringBuilder sb = null;
			FileInputStream fis = null;

			try {
				fis = this.context.openFileInput(this.fileName);
				final InputStreamReader isr = new InputStreamReader(fis);
				final BufferedReader br = new BufferedReader(isr);
				sb = new StringBuilder();

				for (int retChar = br.read(); retChar != -1; retChar = br
						.read()) {
					sb.append((char) retChar);
				}
				// ストリームを閉じられなかった場合もエラーとする
				fis.close();
				fis = null;
			} catch (Exception e) {
				// Any failure, including a null context when init was never called, gives -32768.
				result = -32768;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e1) {
					}
				}
			}

			// エラー時も読み込めた分の文字列を渡す
			if (sb != null) {
				text = sb.toString();
			}

			if (this.callback != null) {
				this.callback.onResult(result, text);
			}
		}
	}

	private interface WriteCallback {
		public void onResult(int result);
	}

	/**
	 * Overwrites the named file with content and reports 0 or -32768 to the callback.
	 */
	private static final class WriteTask implements Runnable {
		private final String fileName;
		private final String content;
		private final Context context;
		private WriteCallback callback = null;

		WriteTask(final String fileName, final String content,
				final Context context, final WriteCallback callback) {
			this.fileName = fileName;
			this.content = content;
			this.context = context;
			this.callback = callback;
		}

		@Override
		public final void run() {
			int result = 0;
			FileOutputStream fos = null;

			try {
				// MODE_PRIVATE replaces any existing file of that name rather than appending to
				// it.
				fos = this.context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
				final OutputStreamWriter osr = new OutputStreamWriter(fos);
				final BufferedWriter bw = new BufferedWriter(osr);

				bw.write(this.content);
				bw.flush();
				// ストリームを閉じられなかった場合もエラーとする
				fos.close();
				fos = null;
			} catch (Exception e) {
				result = -32768;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (final Exception e) {
					}
				}
			}

			if (this.callback != null) {
				this.callback.onResult(result);
			}
		}
	}

	private Context mContext = null;

	/**
	 * Builds a YJVOUserDicData from the file text, or reports -32768 to the listener when the read
	 * failed or produced no text.
	 */
	private void onRead(final int result, final String text, final YJVOUserDicTextReadListener listener) {
		do {
			if (result != 0) {
				break;
			}

			if (text == null) {
				break;
			}

			final YJVOUserDicData ret = new YJVOUserDicData();

			final String[] lines = text.split("\n", 500);
			if (lines == null) {
				if (listener != null) {
					listener.onUserDicTextReadFailure(-32768);
				}
				return;
			}

			String lastItem = lines[lines.length - 1];
			lines[lines.length - 1] = lastItem.replace("\n", "");

			for (int i = 0; i < lines.length; i++) {
				// For example, the line "東京_タワー\tとうきょうたわー" yields the entry "東京 タワー" / "とうきょうたわー".
				// A line with no tab, such as the empty piece after a final newline, is skipped.
				final String[] wordKeyValue = lines[i].split("\t", 2);
				if (wordKeyValue.length != 2) {
					continue;
				}
				// addWord's result is not checked, so entries it rejects, such as non-kana
				// pronunciations or anything past 500 entries, are left out of the result.
				ret.addWord(wordKeyValue[0].replace("_", " "), wordKeyValue[1]);
			}

			if (listener != null) {
				listener.onUserDicTextReadSuccess(ret);
			}

			return;

		} while (false);

		if (listener != null) {
			listener.onUserDicTextReadFailure(-32768);
		}
	}

	private void onWrite(final int result, final YJVOUserDicTextWriteListener listener) {
		if (listener != null) {
			if (result != 0) {
				listener.onUserDicTextWriteFailure(result);
			} else {
				listener.onUserDicTextWriteSuccess();
			}
		}
	}

	/**
	 * ユーザ辞書テキストファイルを削除する.<br>
	 * ファイルはアプリのファイル領域に置かれている.<br>
	 * 
	 * @param dicName 削除対象の辞書ファイルの識別名.<br>
	 * @return <ul>
	 * 	<li> 0: 辞書ファイルの削除を行った<br>
	 * 	<li> -5003: 辞書ファイルが存在しない、もしくは例外が発生した<br>
	 * 	</ul>
	 */
	public int deleteUserDicText(String dicName) {
		// The method returns 0 whenever the file existed, whatever delete() reports. A missing
		// file, a null context or a name that getFileStreamPath refuses all give -5003.
		int nRet = -5003;
		try {
			File file = mContext.getFileStreamPath(dicName);
			if (file.exists()) {
				file.delete();
				nRet = 0;
			}

		} catch (Exception e) {

			return nRet;
		}

		return nRet;
	}
	
	/**
	 * 当メソッドで初期化する.<br>
	 * 
	 * @param context	当APIを利用するアクティビティオブジェクト
	 * @return 成功時は0、contextがnullの場合は-110
	 */
	public int init(Context context) {
		int ret = -110;
		
		do {
			if (context == null) {
				break;
			}
			
			// The application context is stored, so the worker threads do not hold the caller's
			// activity.
			mContext = context.getApplicationContext();

			ret = 0;

		} while (false);
		return ret;
	}
	
	/**
	 * 辞書ファイルを非同期に読み込む.<br>
	 * 読み込み結果はリスナに通知される.<br>
	 * 
	 * @param dicName	読み込み対象の辞書の識別名<br>
	 * @param listener	結果を受け取るリスナ<br>
	 * @return <ul>
	 *	<li> 0: 読み込みを開始した<br>
	 * 	<li> -110: 辞書名がnull<br>
	 * 	<li> -102: 辞書名の長さが不正<br>
	 *	</ul>
	 */
	public int readUserDicText(String dicName, final YJVOUserDicTextReadListener listener) {
		String s = dicName;

		if (s == null) {
			return -110;
		}

		if (s.length() > DIC_TEXT_NAME_STRMAX || s.length() == 0) {
			return -102;
		}

		// A new thread is started for each call, so concurrent reads and writes of one name run in
		// no set order.
		final ReadTask task = new ReadTask(dicName, mContext,
				new ReadCallback() {
					@Override
					public void onResult(int result, String text) {
						onRead(result, text, listener);
					}
				});

		(new Thread(task)).start();

		return 0;
	}

	/**
	 * 辞書データをデバイスに非同期で書き込む.<br>
	 * @param dicName ファイル名(デバイス上での辞書識別名)<br>
	 * @param dicText ユーザデータ<br>
	 * @param listener 結果を受け取るリスナ<br>
	 * @return <ul> 
	 * 			<li> 0: 書き込みを開始した<br>
	 * 			<li> 負の値: エラー<br>
	 * 				<ul>
	 * 				<li> -110: パラメータ不正、もしくは登録エントリが無い<br>
	 * 				<li> -102: 辞書名の長さが不正<br>
	 * 				</ul>
	 * 		</ul>
	 */
	public int writeUserDicText(String dicName, YJVOUserDicData dicText, final YJVOUserDicTextWriteListener listener) {
		if ((dicName == null) || (dicText == null)) {
			return -110;
		}

		if (dicName.length() > DIC_TEXT_NAME_STRMAX || dicName.length() == 0) {
			return -102;
		}

		int wordCount = dicText.getRegistNum();
		if (wordCount == 0) {
			return -110;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < wordCount; i++) {
			String transcribe = dicText.getTranscribe(i);
			String pronounce = dicText.getPronounce(i);

			// Entries with a null part are left out of the file.
			if ((transcribe == null) || (pronounce == null)) {
				continue;
			}

			// Spaces become underscores so that each line stays one token, a tab and a
			// pronunciation. For example, "東京 タワー" is written as "東京_タワー\tとうきょうたわー\n", and onRead
			// turns underscores back into spaces.
			transcribe = transcribe.replace(" ", "_");
			sb.append(transcribe);
			sb.append("\t");
			sb.append(pronounce);
			sb.append("\n");
		}

		final WriteTask task = new WriteTask(dicName, sb.toString(), mContext,
				new WriteCallback() {
					@Override
					public void onResult(int result) {
						onWrite(result, listener);
					}
				});

		(new Thread(task)).start();

		return 0;
	}
}
