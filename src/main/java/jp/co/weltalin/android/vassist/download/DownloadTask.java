/*
 * Performs one request on a single worker thread shared by every task, so downloads execute one
 * after another however many slots DownloadManager allows. run has Connection send a HEAD to check
 * the size, then the real GET or POST, and keeps a 200 body's stream on the request. The listener
 * parses it on the worker thread, then onSuccess, removal and queue draining are posted to the
 * main thread. cancel may arrive from another thread; lock keeps it from interleaving with
 * parsing.
 */
package jp.co.weltalin.android.vassist.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.image.SharedHttpClient;

class DownloadTask implements Runnable {
    private final static String TAG = DownloadTask.class.getSimpleName();
    private DownloadManager manager;
    private Connection connection;
    /**
     * Milliseconds; stays 30000 unless DownloadManager sets a non-zero value before start.
     */
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private DownloadRequest request;
    /**
     * Written on the worker thread by parseResponse's result and read by the posted main-thread
     * runnable.
     */
    private boolean succeeded = false;
    /**
     * Once cancel sets it, run skips parsing and the main-thread runnable skips onSuccess.
     */
    private boolean cancelled = false;
    private final Object lock = new Object();

    /**
     * Started once when the class loads; its single looper runs every task's run in the order they
     * were posted.
     */
    private static HandlerThread workerThread =
            new HandlerThread("VAssistYDownloaderHandler", 1);
    private static Handler workerHandler;
    private static Handler mainHandler;

    static {
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * State of the one HTTP exchange per task; running and statusCode are read by DownloadTask and
     * DownloadManager.
     */
    class Connection {
    	public int getStatusCode() {
    		return statusCode;
    	}

        // Sends a HEAD request and checks the reported content length against the size limit
        private boolean isTooLarge(Request.Builder reqBuilder, OkHttpClient client) {
            // Switches the shared builder to HEAD; execute must set GET or POST on it afterwards,
            // or the real request would also be a HEAD.
            reqBuilder.head();
            Request request = reqBuilder.build();
            // Stays 0 when the HEAD throws, and contentLength is -1 when the server reports none;
            // both pass the check, so only a known length over the limit stops the download.
            // Example: 4,000,000 exceeds 3,145,728 and returns true.
            long length = 0;
            try {
                Response response = client.newCall(request).execute();
                length = response.body().contentLength();
                response.close();
            } catch (Exception e) {
                if (DownloadTask.this.request.getListener() != null) {
                    DownloadTask.this.request.getListener().onError(DownloadTask.this.request, e);
                }
            }
            if (length > manager.getSizeLimit()) {
                return true;
            } else {
                return false;
            }
        }
        
    	/**
    	 * May run on another thread while execute blocks. Cancelling call makes that execute
    	 * throw, which leads to onError and a null stream. The HEAD call is not stored in call, so
    	 * only the main request can be cut short.
    	 */
    	public void cancel() {
    		running = false;
            if (call != null) {
                try {
                    call.cancel();
                } catch (Exception e) {
                }
            }
    	}

		/**
		 * Only a 200 yields a stream, and that response stays open for the listener to read and
		 * close. Other codes close it and return null, keeping statusCode for parseResponse and
		 * onFailure.
		 */
		private InputStream readBody(Response response) {
			InputStream responseBody = null;
 			if (response != null) {
                statusCode = response.code();
                if (statusCode == 200) {
                	if(DownloadTask.this.request != null) {
                    	// onQueued fires here on the worker thread, once the 200 headers have
                    	// arrived and contentLength is known.
                    	DownloadTask.this.request.contentLength = response.body().contentLength();
             			DownloadListener l = DownloadTask.this.request.getListener();
                    	if (l != null) {
             				l.onQueued(DownloadTask.this.request);
             			}
                	}

                	try {
						responseBody = response.body().byteStream();
					} catch (IllegalStateException e) {
					}
				} else {
					response.close();
				}
    		}
			// Cleared on every path, so hasActiveUrl stops treating this URL as active.
			running = false;    			
    		return responseBody;
		}
    	
    	private Call call;
    	private int statusCode = 0;
    	public boolean running = false;
    	
    	public InputStream execute(String url, Map<String, String> headers) {
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(url);
            
    		// 0 remains the status whenever no response arrives, as after an exception or an
    		// oversized HEAD.
    		statusCode = 0;
    		running = true;

            // Derives a client from the shared one with this task's timeouts, leaving the shared
            // client's own settings as they were.
            OkHttpClient.Builder clientBuilder = SharedHttpClient.getClient().newBuilder();
            clientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            final OkHttpClient client = clientBuilder.build();
 
            // Added before the HEAD, so the size check and the real request carry the same
            // headers.
            if(headers != null) {
            	for (Map.Entry<String, String> entry : headers.entrySet()) {
            		reqBuilder.addHeader(entry.getKey(), entry.getValue());
            	}
            }

            boolean isTooLarge = isTooLarge(reqBuilder, client);
            if (isTooLarge) {
                running = false;
                return null;
            }

            // method 1 is a GET request, any other value posts the body as text
            if (1 == request.getMethod()) {
                reqBuilder.get();
            } else {
                reqBuilder.post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), request.getBody()));
            }
    		
			Response response = null;
            try {
                // Kept in call so cancel can abort this blocking execute.
                call = client.newCall(reqBuilder.build());
                response = call.execute();
            } catch (Exception e) {
                // Exceptions, including the one a cancel causes, reach onError on the worker
                // thread; response stays null and readBody returns null.
                if (DownloadTask.this.request.getListener() != null) {
                    DownloadTask.this.request.getListener().onError(DownloadTask.this.request, e);
                }
            }
			return readBody(response);
    	}
    }
   
    DownloadTask(DownloadManager manager) {
        this.manager = manager;
        connection = new Connection();
    }

    public void cancel() {
        synchronized (lock) {
            cancelled = true;
            connection.cancel();
            if (request != null) {
				if (request.getListener() != null) {
					request.getListener().onFailure(request);
				}
			}
            manager.removeTask(this);
        }
    }

    /**
     * run reads request on the worker, so it is set here before the post.
     */
    public void start(DownloadRequest req) {
        request = req;
        cancelled = false;
        workerHandler.post(this);
    }

    DownloadRequest getRequest() {
        return request;
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    /**
     * Reads the Connection flag without locking; true only while execute is in progress.
     */
    boolean isRunning() {
        return connection.running;
    }
  
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    @Override
    public void run() {
        // parseResponse is called even when stream is null (non-200, exception, oversized), so
        // listeners must handle that case.
        request.stream = connection.execute(request.getUrl(), request.getHeaders());
    	request.statusCode = connection.getStatusCode();
    	
        // Holding lock makes a concurrent cancel wait until parsing ends, and makes parsing skip
        // when cancel came first.
        synchronized (lock) {
            if (!cancelled) {
                if (request != null) {
                    if (request.getListener() != null) {
                        succeeded = request.getListener().parseResponse(request);
                    }
                }
            }
            // Get callback
            mainHandler.post(new Runnable() {
    			
				@Override
				public void run() {
					// Get callback
			        if (!cancelled) {
			            if (succeeded) {
			                if (request != null) {
			                    if (request.getListener() != null) {
			                        request.getListener().onSuccess(request);
			                    }
			                }
			            }
			        }
			        // Remove and drain queue
			        manager.removeTask(DownloadTask.this);
			        manager.drainQueue();
				}
			});
        }
    }
}
