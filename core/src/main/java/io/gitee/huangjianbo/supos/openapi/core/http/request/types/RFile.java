/*
 * Wraps a local file so it can be passed where the client expects RequestArguments, with the file
 * itself as the only payload. validate checks the file before it is sent. The body, query, header
 * and form-data methods all return empty values, and toHttpPath returns the path unchanged, so the
 * file reaches a request only through toFile. The remaining methods pass straight through to the
 * wrapped java.io.File.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request.types;

import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidArgumentsException;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpHeader;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpPath;
import io.gitee.huangjianbo.supos.openapi.core.http.request.MultipartFormDataPair;
import io.gitee.huangjianbo.supos.openapi.core.http.request.RequestArguments;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class RFile implements RequestArguments {
    private static final long serialVersionUID = -2100110276187498957L;

    private final File file;

    public RFile(File file) {
        this.file = file;
    }

    /**
     * new File throws NullPointerException on a null pathname, so a null path fails here rather
     * than in validate.
     */
    public RFile(String pathname) {
        this.file = new File(pathname);
    }

    /**
     * new File(URI) needs an absolute, hierarchical file: URI and throws IllegalArgumentException
     * for any other URI.
     */
    public RFile(URI uri) {
        this.file = new File(uri);
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean notExists() {
        return !exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public long length() {
        return file.length();
    }

    public boolean delete() {
        return file.delete();
    }

    public void deleteOnExit() {
        file.deleteOnExit();
    }

    @Override
    public boolean validate() {
        // The checks run in order: a file that is absent, or present with length 0, is reported as
        // missing with a FileNotFoundException cause; then anything that is not a regular file,
        // such as a directory; then an unreadable file. Callers get either true or an exception,
        // never false.
        if (file == null || notExists() || file.length() == 0) {
            throw new InvalidArgumentsException("file is missing", new FileNotFoundException());
        }
        else if (!file.isFile()) {
            throw new InvalidArgumentsException("type error, make sure this is a file type: " + file.getPath());
        }
        else if (!file.canRead()) {
            throw new InvalidArgumentsException("file is not readable: " + file.getPath());
        }
        else {
            return true;
        }
    }

    @Override
    public String toBodyJsonString() {
        return "";
    }

    @Override
    public String toQueryString() {
        return "";
    }

    @Override
    public HttpPath toHttpPath(HttpPath definePath) {
        return definePath;
    }

    @Override
    public HttpHeader toHeader() {
        return HttpHeader.of();
    }

    @Override
    public List<MultipartFormDataPair> toMultipartFormData() {
        // Each call returns a new empty list, and no form-data part is built from the file here.
        return new ArrayList<>();
    }

    public File toFile() {
        return file;
    }
}
