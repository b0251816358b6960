/*
 * Runs one HTTP exchange and hands the outcome to subclass callbacks and the ApiClient. run calls
 * the subclass's prepare to fill url, params, headers and body, then execute sends the request and
 * branches on the status code. A 200 body is read whole and passed to onData, and 302, 403 and 412
 * go to handleStatus. 301, 303 and 307 run a copy aimed at the Location header at once, while
 * other failures schedule delayed copies through retry until the limit is reached and then call
 * onError.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public abstract class HttpTask implements StepListener
{
  /**
   * These names are lower-cased because readHeaders stores every response header key in lower
   * case, so lookups in handleStatus must use lower-case names.
   */
  public static final String REASON_HEADER = "X-al-reason".toLowerCase();
  public static final String LOCATION_HEADER = "Location".toLowerCase();
  public static final String TARGET_HEADER = "HTTP_SM_TARGET".toLowerCase();

  static
  {
    // these header names are computed but never stored
    "WARN_PAGE".toLowerCase();
    "CF_NEEDED".toLowerCase();
  }

  public RequestState requestContext;
  public ApiClient listener = null;
  public HttpConnection connection = null;
  public InputStream inputStream = null;
  public OutputStream outputStream = null;

  public String method = "GET";
  public String url = null;
  /** Set on the copy that follows a redirect: it asks this URL in place of url and params. */
  public String location = null;
  public Hashtable headers = new Hashtable();
  public Hashtable params = new Hashtable();
  public byte[] body = null;
  /**
   * Attempt number of this task: the first run is 1, and each retry copy gets one more than the
   * task it came from.
   */
  public int retryCount = 1;
  public boolean cancelled = false;

  public HttpTask(ApiClient client, RequestState state)
  {
    this.listener = client;
    this.requestContext = state;
  }

  /**
   * prepare runs outside execute's try block, so an exception it throws leaves run with no retry,
   * no onError and no onCancelled.
   */
  public void run()
  {
    prepare();
    execute();
  }

  public abstract void prepare();

  private void execute()
  {
    try {
      this.connection = openConnection(this.location != null ? this.location : buildUrl());
      this.connection.setRequestMethod(this.method);
      // The handset's user agent is sent as User-Agent unless the headers table holds one.
      if ((ApiClient.getUserAgent() != null) && (!this.headers.containsKey("User-Agent"))) {
        this.connection.setRequestProperty("User-Agent", ApiClient.getUserAgent());
      }
      if ((!this.cancelled) && (this.headers.size() > 0)) {
        Enumeration e = this.headers.keys();

        while (e.hasMoreElements()) {
          String key = e.nextElement().toString();

          this.connection.setRequestProperty(key, this.headers.get(key).toString());
        }
      }

      if ((!this.cancelled) && (this.method.equals("POST"))) {
        this.outputStream = this.connection.openOutputStream();
        this.outputStream.write(this.body);
        this.outputStream.flush();
      }

      int status = this.connection.getResponseCode();
      Hashtable htable = readHeaders(this.connection);
      if (status == 200) {
        this.inputStream = this.connection.openInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // The loop stops early once the task is cancelled; the partial buffer is then dropped and
        // not passed to onData.
        while (((count = this.inputStream.read(buffer)) != -1)
          && (!this.cancelled))
        {
          baos.write(buffer, 0, count);
        }
        closeStreams();
        if (!this.cancelled)
          onData(baos.toByteArray());
      }
      else if ((status == 302) || (status == 403) || (status == 412))
      {
        // 412 has no case in handleStatus, and a 302 with a reason other than 3, 5 or 6 calls
        // nothing, so such replies end without a listener call.
        if (!this.cancelled) {
          handleStatus(status, htable);
        }
      }
      else if ((status == 301) || (status == 303) || (status == 307)) {
        // The copy starts with a fresh retry count and runs at once through runTaskNow. A missing
        // Location header is thrown, so the catch below sends it to retry.
        if (!this.cancelled) {
          String location = this.connection.getHeaderField(LOCATION_HEADER);
          if (location == null) {
            throw new Exception("Error in redirect");
          }
          HttpTask ht = copy();
          ht.location = location;
          this.listener.runTaskNow(ht);
        }

      }
      else if ((!this.cancelled) && (!retry())) {
        // Any other status, such as 500, first schedules a retry; onError is called only when
        // retry refuses, and its exception carries no message.
        onError(new Exception());
      }
    } catch (Throwable t) {
      // Failures while cancelled are silent; otherwise a retry is tried first. Returning here
      // still runs the finally block.
      if ((this.cancelled) ||
        (retry())) {
        return;
      }
      onError(t);
    }
    finally {
      // On every path the streams are closed, and a cancelled task reports onCancelled once per
      // execute, after any other callback.
      closeStreams();

      if (this.cancelled)
        onCancelled();
    }
  }

  /**
   * Appends params unencoded as key=value pairs joined by &, in Hashtable enumeration order. For
   * url u with params a=1 and b=2, the result is u?a=1&b=2 or u?b=2&a=1, and the trailing & left
   * by the loop is removed.
   */
  private String buildUrl()
  {
    if (this.params.size() > 0) {
      StringBuffer buffer = new StringBuffer(new StringBuffer().append(this.url).append("?").toString());
      Enumeration keys = this.params.keys();
      while (keys.hasMoreElements()) {
        String key = keys.nextElement().toString();
        buffer.append(new StringBuffer().append(key).append("=").append(this.params.get(key)).append("&").toString());
      }
      buffer.deleteCharAt(buffer.length() - 1);
      return buffer.toString();
    }
    return this.url;
  }

  public abstract void onData(byte[] data);

  public abstract void onError(Throwable error);

  public abstract void onCancelled();

  public abstract HttpTask copy();

  /**
   * Marks the task cancelled and closes whatever is open; execute stops at its next check and
   * reports onCancelled from its finally block.
   */
  public final void cancel()
  {
    this.cancelled = true;
    closeStreams();
  }

  public final void closeStreams()
  {
    if (this.inputStream != null) {
      try {
        this.inputStream.close();
        this.inputStream = null;
      } catch (Exception e) {
      }
    }
    if (this.outputStream != null) {
      try {
        this.outputStream.close();
        this.outputStream = null;
      } catch (Exception e) {
      }
    }
    if (this.connection != null)
      try {
        this.connection.close();
        this.connection = null;
      } catch (Exception e) {
      }
  }

  public final void addParam(String key, String value) {
    this.params.put(key, value);
  }

  /**
   * Schedules a copy 2500 ms later, with retryCount one higher, while this task's count is at most
   * 3. Starting from 1, copies with counts 2, 3 and 4 run, and the fourth attempt's failure gets
   * false, so a request runs at most four times.
   */
  public final boolean retry() {
    if (this.retryCount <= 3) {
      HttpTask ht = copy();
      ht.retryCount = (this.retryCount + 1);
      this.listener.scheduleTask(ht, 2500L);

      return true;
    }
    return false;
  }

  public static final HttpConnection openConnection(String url) throws Exception
  {
    return (HttpConnection)Connector.open(url);
  }

  /**
   * Walks header indexes from 0 until getHeaderFieldKey returns null, storing each value under its
   * lower-cased key; for a repeated header name, only the last value is kept.
   */
  private static Hashtable readHeaders(HttpConnection connection) throws IOException
  {
    Hashtable headerMap = new Hashtable();
    int i = 0;
    while (connection.getHeaderFieldKey(i) != null) {
      headerMap.put(connection.getHeaderFieldKey(i).toLowerCase(), connection.getHeaderField(i));
      i++;
    }
    return headerMap;
  }

  public void handleStatus(int status, Hashtable headers) {
    int reason = 0;
    String target = "";

    if (headers.get(REASON_HEADER) != null) {
      // A non-numeric reason throws NumberFormatException, which execute's catch sends to retry or
      // onError.
      reason = Integer.parseInt(headers.get(REASON_HEADER).toString());
    }
    if (headers.get(TARGET_HEADER) != null) {
      target = headers.get(TARGET_HEADER).toString();
    }

    switch (status) {
    case 403:
      switch (reason) {
      case 2:
        this.listener.notifyRefused(this.requestContext);
        break;
      case 4:
        this.listener.notifyBlocked(this.requestContext);
        break;
      default:
        this.listener.notifyUnavailable(this.requestContext);
      }
      break;
    case 302:
      switch (reason) {
      case 3:
        this.listener.notifyRedirect(this.requestContext);
        break;
      case 5:
        this.listener.notifyPinRequired(this.requestContext, target);
        break;
      case 6:
        this.listener.notifyCodeRequired(this.requestContext, target);
      }
    }
  }
}
