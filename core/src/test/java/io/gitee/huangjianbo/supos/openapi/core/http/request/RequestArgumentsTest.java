/*
 * Checks how one RequestArguments object is split by annotation into a query string, headers, path
 * placeholders, a JSON body and a multipart form, using Args, whose fields cover each annotation
 * and null values.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import io.gitee.huangjianbo.supos.openapi.core.http.HttpContentType;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpMethod;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RequestArgumentsTest {

    enum Kind { PLAIN, SPECIAL }

    static class Args implements RequestArguments {
        private static final long serialVersionUID = 1L;

        /**
         * In the query a space becomes "+", "&" and "/" are percent-encoded, and the non-ASCII
         * character becomes its UTF-8 percent bytes.
         */
        @QueryParam(name = "q")
        private String query = "a b&c/中";
        /**
         * A null query value is kept as "empty=" rather than dropped, and parameters appear in
         * field order.
         */
        @QueryParam
        private String empty;
        /**
         * useEnumOrdinal sends SPECIAL as its ordinal 1, while the header below sends the enum
         * name PLAIN.
         */
        @QueryParam(useEnumOrdinal = true)
        private Kind kind = Kind.SPECIAL;
        @HeaderParam(name = "X-Kind")
        private Kind header = Kind.PLAIN;
        /**
         * In a path a space becomes "%20", not "+", and "/" is escaped, so the value stays one
         * segment.
         */
        @PathParam(name = "id")
        private String id = "王 五/6$";
        @FormParam
        private String note = "描述";
        @FormParam
        private List<Integer> numbers = Arrays.asList(1, 2);
        /**
         * Null form fields are skipped, which leaves two entries: note as TEXT_PLAIN and the list
         * as APPLICATION_JSON "[1,2]".
         */
        @FormParam
        private String missing;
        @IgnoreParam
        public String ignored = "x";
        /**
         * This is the only unannotated field, and IgnoreParam keeps ignored out as well, so the
         * body holds just "name".
         */
        public String name = "body";
    }

    @Test
    void queryStringEncodesValuesAndKeepsEmptyOnes() {
        assertEquals("?q=a+b%26c%2F%E4%B8%AD&empty=&kind=1", new Args().toQueryString());
    }

    @Test
    void headersUseTheAnnotationName() {
        HttpHeader header = new Args().toHeader();
        assertEquals("PLAIN", header.get("X-Kind"));
        assertEquals(1, header.toMap().size());
    }

    @Test
    void pathPlaceholderIsReplacedByTheEncodedValue() {
        HttpPath path = new Args().toHttpPath(HttpPath.of("api/{id}/x/{other}", HttpMethod.POST));
        // A leading "/" is added, and "{other}", which has no matching field, is left as is.
        assertEquals("/api/%E7%8E%8B%20%E4%BA%94%2F6%24/x/{other}", path.toString());
    }

    @Test
    void bodyLeavesOutAnnotatedFields() {
        JSONObject body = JSON.parseObject(new Args().toBodyJsonString());
        assertEquals(1, body.size());
        assertEquals("body", body.getString("name"));
    }

    @Test
    void multipartFormDataTypesEachFieldAndSkipsNulls() {
        List<MultipartFormDataPair> form = new Args().toMultipartFormData();
        assertEquals(2, form.size());
        assertEquals("note", form.get(0).getName());
        assertEquals(HttpContentType.TEXT_PLAIN, form.get(0).getContentType());
        assertEquals("描述", form.get(0).getValue());
        assertEquals(HttpContentType.APPLICATION_JSON, form.get(1).getContentType());
        assertEquals("[1,2]", form.get(1).getValue());
    }
}
