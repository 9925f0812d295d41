/*
 * Wraps failures from networking, parsing and file work in one checked exception with a type code,
 * plus a status code for HTTP status failures. The static factories choose the type. e() sorts by
 * exception class and passes IO and HTTP errors on to network(), while io() separates connection
 * failures from other IO errors. makeToast maps the type to a fixed user message, so callers
 * classify a failure once and show one toast.
 */
package cn.tb.gov.xf.app;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常：按类型区分网络、读写、解析等错误，并以 Toast 提示用户
 */
@SuppressWarnings("serial")
public class AppException extends Exception {

    public static final byte TYPE_NETWORK = 0x01;
    public static final byte TYPE_SOCKET = 0x02;
    public static final byte TYPE_HTTP_CODE = 0x03;
    public static final byte TYPE_HTTP_ERROR = 0x04;
    public static final byte TYPE_XML = 0x05;
    public static final byte TYPE_IO = 0x06;
    public static final byte TYPE_RUN = 0x07;
    public static final byte TYPE_JSON = 0x08;
    public static final byte TYPE_NULL = 0x09;

    /**
     * One of the TYPE_ constants; set only by the factories.
     */
    private final byte type;
    /**
     * The HTTP status for TYPE_HTTP_CODE; 0 for every other type.
     */
    private final int code;

    private AppException(byte type, int code, Exception excp) {
        // The cause is kept for stack traces. It is null for http(int), which has no underlying
        // exception.
        super(excp);
        this.type = type;
        this.code = code;
    }

    public void makeToast(Context ctx) {
        String msg;
        switch (type) {
        case TYPE_HTTP_CODE:
            // For example, http(404) shows 404 in the message.
            msg = "网络异常，错误码：" + code;
            break;
        case TYPE_HTTP_ERROR:
            msg = "网络异常，请求超时";
            break;
        case TYPE_SOCKET:
            msg = "网络异常，读取数据超时";
            break;
        case TYPE_NETWORK:
            msg = "网络连接失败，请检查网络设置";
            break;
        case TYPE_XML:
        case TYPE_JSON:
            msg = "数据解析异常";
            break;
        case TYPE_IO:
            msg = "文件流异常";
            break;
        case TYPE_NULL:
            msg = "暂无数据";
            break;
        // Reached by TYPE_RUN and by any code not listed above.
        default:
            msg = "应用程序运行时异常";
        }
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static AppException http(int code) {
        return new AppException(TYPE_HTTP_CODE, code, null);
    }

    private static AppException http(Exception e) {
        return new AppException(TYPE_HTTP_ERROR, 0, e);
    }

    private static AppException socket(Exception e) {
        return new AppException(TYPE_SOCKET, 0, e);
    }

    public static AppException io(Exception e) {
        // Both of these are IOException subclasses, so they must be tested first to be reported as
        // no network.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, 0, e);
        } else if (e instanceof IOException) {
            return new AppException(TYPE_IO, 0, e);
        }
        // Exceptions that are not IO errors become TYPE_RUN.
        return run(e);
    }

    public static AppException xml(Exception e) {
        return new AppException(TYPE_XML, 0, e);
    }

    public static AppException json(Exception e) {
        return new AppException(TYPE_JSON, 0, e);
    }

    public static AppException _null(Exception e) {
        return new AppException(TYPE_NULL, 0, e);
    }

    public static AppException network(Exception e) {
        // An exception that is already classified passes through unchanged, so wrapping it again
        // keeps its first type.
        if (e instanceof AppException) {
            return (AppException) e;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, 0, e);
        } else if (e instanceof HttpException) {
            return http(e);
        } else if (e instanceof SocketException) {
            return socket(e);
        }
        // Anything else, including a plain IOException, is reported as a request timeout.
        return http(e);
    }

    private static AppException run(Exception e) {
        return new AppException(TYPE_RUN, 0, e);
    }

    /** 按异常的实际类型归类；AppException 原样返回 */
    public static AppException e(Exception e) {
        // For example, a JSONException becomes TYPE_JSON, an UnknownHostException goes through
        // network() to TYPE_NETWORK, and a NullPointerException becomes TYPE_RUN.
        if (e instanceof AppException) {
            return (AppException) e;
        } else if (e instanceof JSONException) {
            return json(e);
        } else if (e instanceof XmlPullParserException) {
            return xml(e);
        } else if (e instanceof IOException || e instanceof HttpException) {
            return network(e);
        }
        return run(e);
    }
}
