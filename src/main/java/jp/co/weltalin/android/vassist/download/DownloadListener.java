/*
 * Callbacks for each stage of one download; parseResponse runs on the worker thread and its result
 * decides whether onSuccess follows.
 */
package jp.co.weltalin.android.vassist.download;

public interface DownloadListener {
	public void onQueued(DownloadRequest request);

	public void onStart(DownloadRequest request);

	public boolean parseResponse(DownloadRequest request);

	public void onSuccess(DownloadRequest request);

	public void onError(DownloadRequest request, Exception e);
	
	public void onFailure(DownloadRequest request);
}
