/*
 * Reports a language the client cannot handle and keeps the rejected value so callers can read it
 * back; for "fr" the message reads "The language[fr] type is not supported".
 */
package io.gitee.huangjianbo.supos.openapi.core.errors;

/**
 * <p> 没有支持的语言异常信息
 *
 */
public class NotSupportLanguageException extends ApiClientException {

    private static final long serialVersionUID = -6750986998924166014L;

    private String language;

    public NotSupportLanguageException(String language) {
        super("The language[" + language + "] type is not supported");
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
