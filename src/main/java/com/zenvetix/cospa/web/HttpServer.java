/*
 * Runs a NanoHTTPD server that maps four request paths to BookshelfController calls and answers
 * 200 with the JSON of a ReturnData. Unknown paths get a plain-text 404. Exceptions from body
 * parsing or the controller become a ReturnData that carries only the error message, so clients
 * see failures inside the JSON, not as HTTP errors.
 */
package com.zenvetix.cospa.web;

import com.zenvetix.cospa.utils.JsonUtils;
import com.zenvetix.cospa.web.controller.BookshelfController;
import com.zenvetix.cospa.web.utils.ReturnData;

import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Routes /getBookshelf, /saveBook (the posted JSON body), /getChapterList and /getBookContent
 * (their url parameter) to BookshelfController and answers its ReturnData as JSON.
 */
public class HttpServer extends NanoHTTPD {
    private final BookshelfController controller = new BookshelfController();

    public HttpServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        ReturnData returnData;
        try {
            switch (session.getUri()) {
                case "/getBookshelf":
                    returnData = controller.getBookshelf();
                    break;
                case "/saveBook":
                    Map<String, String> files = new HashMap<>();
                    // a body whose Content-Type names no charset is read as UTF-8 (NanoHTTPD's default is ASCII)
                    session.getHeaders().put("content-type", new ContentType(session.getHeaders().get("content-type")).tryUTF8().getContentTypeHeader());
                    // parseBody puts a POST body that is not form-encoded under the key postData.
                    // The header rewrite must come first so the charset applies to that text.
                    session.parseBody(files);
                    returnData = controller.saveBook(files.get("postData"));
                    break;
                case "/getChapterList":
                    // getParameters maps each name to a list of its values; the controller reads
                    // url from it.
                    returnData = controller.getChapterList(session.getParameters());
                    break;
                case "/getBookContent":
                    returnData = controller.getBookContent(session.getParameters());
                    break;
                default:
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
            }
        } catch (Exception e) {
            // Unknown paths never reach here, because the default branch returns the 404 directly.
            returnData = new ReturnData().setErrorMsg(e.getMessage());
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", JsonUtils.toJson(returnData));
    }
}
