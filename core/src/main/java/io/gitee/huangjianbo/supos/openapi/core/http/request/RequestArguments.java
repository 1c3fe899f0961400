/*
 * Turns an argument object into the parts of an HTTP request by reflecting over the fields
 * declared on its runtime class. @QueryParam fields feed the query string, @HeaderParam the
 * headers, @PathParam the path placeholders and @FormParam the multipart parts. The remaining
 * fields, minus excluded ones, form the JSON body. Only fields declared directly on the runtime
 * class are read, so superclass fields are not seen. Text conversion goes through ObjectUtils with
 * each annotation's useEnumOrdinal and useMapKey flags, and the query, header, path and form
 * conversions wrap reflection failures in ApiClientException.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.filter.SimplePropertyPreFilter;

import io.gitee.huangjianbo.supos.openapi.core.errors.ApiClientException;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;
import io.gitee.huangjianbo.supos.openapi.core.tools.ObjectUtils;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * 请求参数
 */
public interface RequestArguments extends ArgumentsValidator, Serializable {

    /**
     * 转换为请求参数
     *
     * @return {@link String}
     */
    default String toQueryString() {
        try {
            List<String> queryParams = new ArrayList<>();
            for (Field field : this.getClass().getDeclaredFields()) {
                // The empty branch skips fields named serialVersionUID, SERIAL_VERSION_UID or
                // interLogger even when they carry @QueryParam.
                if (field.getName().equals("serialVersionUID") || field.getName().equals("SERIAL_VERSION_UID") || field.getName().equals("interLogger") || Logger.class.isAssignableFrom(field.getDeclaringClass())) {
                } else if (field.isAnnotationPresent(QueryParam.class)) {
                    // Needed to read private fields; without it field.get throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    Object fieldValue = field.get(this);
                    QueryParam anno = field.getAnnotation(QueryParam.class);
                    String key = StringUtils.isNotEmpty(anno.name()) ? anno.name() : field.getName();

                    // A null field still sends its key with an empty value, e.g. "page=", so the
                    // parameter is never dropped.
                    if (ObjectUtils.isNull(fieldValue)) {
                        queryParams.add(key + "=");
                    } else {
                        String value = ObjectUtils.objectToString(fieldValue, anno.useEnumOrdinal(), anno.useMapKey());
                        if (StringUtils.isNotEmpty(value)) {
                            try {
                                // Only the value is encoded, in form style: "a b&c" becomes
                                // "a+b%26c", while the key is used as written.
                                queryParams.add(key + "=" + URLEncoder.encode(value, "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                throw new IllegalArgumentException("fail to url encode query parameter: " + key + "=" + value, e);
                            }
                        } else {
                            queryParams.add(key + "=");
                        }
                    }
                }
            }
            // Two fields page=1 and size=20 give "?page=1&size=20"; with no annotated field the
            // result is "" and no "?" is added. Order follows getDeclaredFields.
            return queryParams.isEmpty() ? "" : "?" + StringUtils.join(queryParams, "&");
        } catch (Exception e) {
            throw new ApiClientException("Fail to convert to request parameters", e);
        }
    }

    /**
     * 转换为请求头
     *
     * @return {@link HttpHeader}
     */
    default HttpHeader toHeader() {
        HttpHeader header = HttpHeader.of();
        try {
            for (Field field : this.getClass().getDeclaredFields()) {
                if (field.getName().equals("serialVersionUID") || field.getName().equals("SERIAL_VERSION_UID") || field.getName().equals("interLogger") || Logger.class.isAssignableFrom(field.getDeclaringClass())) {
                } else if (field.isAnnotationPresent(HeaderParam.class)) {
                    field.setAccessible(true);
                    Object fieldValue = field.get(this);
                    HeaderParam anno = field.getAnnotation(HeaderParam.class);
                    // No null check and no URL encoding here: the value goes to HttpHeader.add as
                    // ObjectUtils returns it, and a later field with the same header name replaces
                    // an earlier one.
                    String value = ObjectUtils.objectToString(fieldValue, anno.useEnumOrdinal(), anno.useMapKey());
                    header.add(StringUtils.isEmpty(anno.name()) ? field.getName() : anno.name(), value);
                }
            }
            return header;
        } catch (IllegalAccessException e) {
            throw new ApiClientException("Fail to convert to header parameters", e);
        }
    }

    /**
     * 将 JavaBean 对象 body  parameters 转换为 json 字符串。
     *
     * @return 返回转换后的字符串。
     */
    default String toBodyJsonString() {
        // Names added to this filter's excludes are left out of the fastjson2 output.
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
        //过滤上下文中使用字段
        for (Field field : this.getClass().getDeclaredFields()) {
            // Besides the excluded names, fields whose type is a Logger, File or stream are left out.
            if (field.getName().equals("serialVersionUID") || field.getName().equals("SERIAL_VERSION_UID")
                    || field.getName().equals("interLogger") || Logger.class.isAssignableFrom(field.getType())
                    || File.class.isAssignableFrom(field.getType()) || InputStream.class.isAssignableFrom(field.getType())
                    || OutputStream.class.isAssignableFrom(field.getType())
            ) {
                filter.getExcludes().add(field.getName());
            }
            // Fields bound to the query, headers, path or form, or marked @IgnoreParam, stay out
            // of the body so their values are not sent a second time.
            if (field.isAnnotationPresent(QueryParam.class)
                    || field.isAnnotationPresent(IgnoreParam.class)
                    || field.isAnnotationPresent(HeaderParam.class)
                    || field.isAnnotationPresent(PathParam.class)
                    || field.isAnnotationPresent(FormParam.class)) {
                filter.getExcludes().add(field.getName());
            }
        }
        // An object whose fields are all excluded still yields a JSON object such as {}, not the
        // empty string that EmptyArgs returns.
        return JSON.toJSONString(this, filter);
    }

    /**
     * 转换为请求路径
     *
     * @param definePath 定义路径
     * @return {@link HttpPath}
     */
    default HttpPath toHttpPath(HttpPath definePath) {
        try {
            // Starts from toString, so the result always has a leading slash.
            String path = definePath.toString();
            for (Field field : this.getClass().getDeclaredFields()) {
                // No name-based skip here; every @PathParam field is substituted.
                if (field.isAnnotationPresent(PathParam.class)) {
                    field.setAccessible(true);
                    Object fieldValue = field.get(this);
                    PathParam anno = field.getAnnotation(PathParam.class);
                    String pathParamName = StringUtils.isEmpty(anno.name()) ? field.getName() : anno.name();
                    String value = ObjectUtils.objectToString(fieldValue, anno.useEnumOrdinal(), anno.useMapKey());
                    // The placeholder is taken literally; the value is URL-encoded as UTF-8, with a
                    // space as %20 since a '+' is literal in a path. A placeholder with no matching
                    // field stays in the path.
                    try {
                        // Slashes are encoded as well, so "a/b" becomes "a%2Fb" and a value cannot
                        // add path segments.
                        value = URLEncoder.encode(value, "UTF-8").replace("+", "%20");
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalArgumentException("fail to url encode path parameter: " + pathParamName + "=" + value, e);
                    }
                    // Replaces every occurrence: "/users/{id}" with id 42 becomes "/users/42".
                    path = path.replace("{" + pathParamName + "}", value);
                }
            }
            // The one-argument factory gives the new path the default GET; definePath's method is
            // not copied, and an empty result throws ApiClientException.
            return HttpPath.of(path);
        } catch (IllegalAccessException e) {
            throw new ApiClientException("Fail to convert to http path: " + definePath.toString(), e);
        }
    }

    /**
     * 转换 JavaBean 对象为 MultipartFormData 数据。
     *
     * @return 返回 MultipartFormDataPair 对象的列表。
     * @throws ApiClientException 如果转换过程中出现异常，则抛出 ApiClientException 异常。
     */
    default List<MultipartFormDataPair> toMultipartFormData() {
        try {
            List<MultipartFormDataPair> formData = new ArrayList<>();
            for (Field field : this.getClass().getDeclaredFields()) {
                if (field.getName().equals("serialVersionUID") || field.getName().equals("SERIAL_VERSION_UID") || field.getName().equals("interLogger") || Logger.class.isAssignableFrom(field.getDeclaringClass())) {
                } else if (field.isAnnotationPresent(FormParam.class)) {
                    field.setAccessible(true);
                    Object fieldValue = field.get(this);
                    FormParam anno = field.getAnnotation(FormParam.class);
                    String name = StringUtils.isEmpty(anno.name()) ? field.getName() : anno.name();
                    // A null pair from ObjectUtils drops the field from the form entirely, unlike
                    // the query string, where a null value still yields "key=".
                    MultipartFormDataPair value = ObjectUtils.objectToFormDataString(name, fieldValue, anno.useEnumOrdinal());
                    if (value != null) {
                        formData.add(value);
                    }
                }
            }
            return formData;
        } catch (IllegalAccessException e) {
            throw new ApiClientException("Fail to convert to header parameters", e);
        }
    }
}
