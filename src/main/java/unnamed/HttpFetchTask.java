/*
 * Downloads one channel's schedule data over HTTP and hands the parsed result to the ApiClient,
 * after first checking RecordStoreCache under the request URL. run() builds the URL from
 * request.values. It follows a redirect by submitting a new task that keeps the same url as its
 * cache key, and after a failure it schedules a fresh task with a higher attempt count. Each task
 * ends through deliver, through notifyError, or, once cancel() has set the flag, through
 * onGuideCancelled.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Fetches one channel's schedule XML, serving it from RecordStoreCache when possible. cancel()
 * cancels the fetch.
 */
public final class HttpFetchTask implements StepListener
{
	private ApiClient listener;
	private RequestState request;
	private String url;
	// set on the task that follows a redirect; url stays the cache key
	private String location;
	/**
	 * Starts at 1. retry() schedules a follow-up while attempt is at most 3, so one chain makes up
	 * to four tries, numbered 1 to 4.
	 */
	private int attempt = 1;
	private boolean cacheable = true;
	private boolean cancelled;
	private HttpConnection connection;
	private InputStream input;
	
	public HttpFetchTask(ApiClient listener, RequestState request, boolean cacheable)
	{
		this.listener = listener;
		this.request = request;
		this.cacheable = cacheable;
	}
	
	public void run()
	{
		try
		{
			// values[0] becomes the ch parameter. values[1] and values[2] are appended only when
			// present and non-null; for example, two values give "?ch=5&interval=2".
			url = ApiClient.actionsBaseUrl + ApiClient.getChannelEsgScript + "?ch=" + request.values[0].toString();
		
			if(request.values.length > 1 && request.values[1] != null)
			{
				url += "&interval=" + request.values[1].toString();
			}
			if(request.values.length > 2 && request.values[2] != null)
			{
				url += "&duration=" + request.values[2].toString();
			}
			
			//load xml from cache if existing
			byte[] data = RecordStoreCache.get(url);
			if(data !=null)
			{
				deliver(data, false);
				return;
			}
		
			// A redirected task connects to location but still reads and writes the cache under
			// url.
			connection = HttpTask.openConnection(location != null ? location : url);
			
			String userAgent = ApiClient.getUserAgent();
			if ( userAgent != null )
			{
				connection.setRequestProperty("User-Agent", userAgent);
			}
			int responseCode = connection.getResponseCode();
			if (!cancelled && responseCode == HttpConnection.HTTP_OK)
			{
				input = connection.openInputStream();
		
				ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				
				// The cancelled check stops reading between chunks. cancel() also closes the
				// stream and connection from outside run().
				while (!cancelled && (read = input.read(buffer)) != -1)
				{
					bufferStream.write(buffer, 0, read);
				}
				
				closeConnection();

				if (!cancelled)	
					deliver(bufferStream.toByteArray(), true);
			}
			else if (responseCode == HttpConnection.HTTP_MOVED_PERM
					|| responseCode == HttpConnection.HTTP_MOVED_TEMP
					|| responseCode == HttpConnection.HTTP_SEE_OTHER
					|| responseCode == HttpConnection.HTTP_TEMP_REDIRECT)
			{
				if (!cancelled)	
				{
					String newUrl = connection.getHeaderField("Location");
					if (newUrl != null)
					{
						// try again ;)
						HttpFetchTask task = new HttpFetchTask(listener, request, cacheable);
						task.location = newUrl;
						listener.submitTask(task);
					}
					else
					{
						throw new Exception("Error in redirect");
					}		
				}
			}
			else
			{
				// Any status other than OK or a redirect counts as a failed attempt.
				if (!cancelled && !retry())
				{
					listener.notifyError(request, new Exception("No more attempts"));
				}
			}
			}
			catch (Exception pEx)
			{
				// Parse errors in deliver, a redirect without a Location header and a non-numeric
				// values[0] all land here and trigger a retry unless cancelled.
				if (!cancelled && !retry())
				{
					listener.notifyError(request, pEx);
				}
			}
			finally
			{
				closeConnection();
				
				// notifyFinished is reported only for cancelled tasks. Other tasks end with
				// deliver or notifyError.
				if (cancelled) notifyFinished();	// inform the listener, we're out of the game
			}
	}
	
	private void closeConnection()
	{
		if (input != null)
		{
			try
			{
				input.close();
				input = null;
			}
			catch (Exception pEx) {}
		}
		
		if (connection != null)
		{
			try
			{
				connection.close();
				connection = null;
			}
			catch (Exception pEx) {}
		}
	}

	private void notifyFinished()
	{
		listener.onGuideCancelled(request);
	}

	private void deliver(byte[] byteArray, boolean saveData)
	{
		Playlist data = EsgChannelParser.parse(byteArray);
		// parseInt throws on a non-numeric channel value, and run() catches that as a failure.
		data.order = Integer.parseInt(request.values[0].toString());
		data.source = request;
		data.cacheable = cacheable;
		
		// Only network data with a positive expiry is cached. A cache hit is delivered with
		// saveData false, so it is not written again.
		if(saveData && data.expiry>0)
		{
			RecordStoreCache.put(url, byteArray, data.expiry);
		}
        
		listener.onChannelEsg(data);
	}

	private boolean retry()
	{
		if (attempt <= 3)
		{
			// The follow-up task carries no location, so a retry after a redirect starts again
			// from url.
			HttpFetchTask task = new HttpFetchTask(listener, request, cacheable);
			task.attempt = attempt + 1;
			listener.scheduleTask(task, 2500);
			return true;
		}
		
		return false;
	}
	
	public void cancel()
	{
		cancelled = true;
		closeConnection();		// force this to stop
	}
}
