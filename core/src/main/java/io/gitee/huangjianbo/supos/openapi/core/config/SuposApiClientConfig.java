/*
 * Holds the connection and identity settings for a SUPOS API client and fills them from JVM system
 * properties when an instance is made. of() runs the private constructor, which reads each
 * property, applies fallbacks and logs a banner. The fluent setters then overwrite any field and
 * return the same object, so calls chain. The getters expose the result. Only serviceIp is fixed
 * at construction, so every other field reflects the last setter called before the config is read.
 */
package io.gitee.huangjianbo.supos.openapi.core.config;

import io.gitee.huangjianbo.supos.openapi.core.constants.ApiClientConstant;
import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidEndpointException;
import io.gitee.huangjianbo.supos.openapi.core.headers.CommonHeaders;
import io.gitee.huangjianbo.supos.openapi.core.http.HttpLanguage;
import io.gitee.huangjianbo.supos.openapi.core.tools.InetUtils;
import io.gitee.huangjianbo.supos.openapi.core.tools.StringUtils;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p> 用于配置supos环境
 */
public class SuposApiClientConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(SuposApiClientConfig.class);

    /**
     * The ENV_ keys are passed to System.getProperty, so they are read as JVM system properties
     * (for example -DSUPOS_ADDRESS=...), not as operating-system environment variables.
     */
    private static final String ENV_SUPOS_ADDRESS = "SUPOS_ADDRESS";

    private static final String ENV_SUPOS_APP_ID = "SUPOS_APP_ID";

    private static final String ENV_SUPOS_SERVICE_NAME = "SUPOS_APP_SERVICE_NAME";

    private static final String ENV_SUPOS_TENANT_ID = "SUPOS_APP_TENANT_ID";

    private static final String ENV_SUPOS_HOSTNAME = "HOSTNAME";

    private static final String ENV_SUPOS_LANGUAGE = "OSLANG";

    private static final String ENV_SUPOS_ACCESS_KEY = "SUPOS_APP_ACCOUNT_ID";

    private static final String ENV_SUPOS_SECRET_KEY = "SUPOS_APP_SECRET_KEY";

    /**
     * 令牌信息
     */
    private String ticket;

    /**
     * 访问SUPOS的API的AccessKey
     */
    private String accessKey;

    /**
     * 访问SUPOS的API的SecretKey
     */
    private String secretKey;

    /**
     * SUPOS平台服务网关入口
     */
    private SuposEndpoint endpoint = SuposEndpoint.of();

    /**
     * 访问SUPOS的API的应用ID
     */
    private String appId;

    /**
     * 请求时的默认语言
     */
    private HttpLanguage defaultLanguage;

    /**
     * 租户
     */
    private String tenantId;

    /**
     * 当前连接的服务名称
     */
    private String serviceName;

    /**
     * 当前服务的IP
     */
    private final String serviceIp;

    private SuposApiClientConfig() {
        // The address is parsed only when it is set and non-empty; otherwise the endpoint keeps
        // the SuposEndpoint.of() default, whose host stays null until set. A malformed address
        // raises InvalidEndpointException out of of().
        String suposAddress = System.getProperty(ENV_SUPOS_ADDRESS);
        if (StringUtils.isNotEmpty(suposAddress)) {
            this.endpoint(suposAddress);
        }
        this.appId(System.getProperty(ENV_SUPOS_APP_ID));
        this.accessKey(System.getProperty(ENV_SUPOS_ACCESS_KEY));
        this.secretKey(System.getProperty(ENV_SUPOS_SECRET_KEY));
        // DEFAULT_TENANT applies only when the property is absent; an empty value is kept as is.
        this.tenantId(System.getProperty(ENV_SUPOS_TENANT_ID, ApiClientConstant.DEFAULT_TENANT));
        // The property must hold an HttpLanguage constant name such as zh_CN or en_US, because
        // valueOf looks it up by exact name; zh_CN is used when the property is absent.
        this.defaultLanguage(HttpLanguage.valueOf(System.getProperty(ENV_SUPOS_LANGUAGE, HttpLanguage.zh_CN.name())));
        this.serviceName(System.getProperty(ENV_SUPOS_SERVICE_NAME));
        // Each service-name fallback is tried only while StringUtils.isEmpty still holds for the
        // current name, so the host IP comes last.
        if (StringUtils.isEmpty(serviceName)) {
            this.serviceName(System.getProperty(ENV_SUPOS_HOSTNAME));
        }
        if (StringUtils.isEmpty(serviceName)) {
            this.serviceName(this.determineHostIp());
        }
        // serviceIp is computed independently of serviceName, so it holds the host IP even when a
        // service name was supplied. Being final, no setter can change it.
        this.serviceIp = this.determineHostIp();
        LOGGER.info("===========================================================================");
        LOGGER.info("=                  Welcome to java openapi SDK                            =");
        LOGGER.info("=                         {}                                         =", CommonHeaders.getBuildVersion());
        LOGGER.info("===========================================================================");
    }

    /**
     * Asks InetUtils for the local LAN address and returns its textual IP form; each construction
     * calls this once or twice.
     */
    private String determineHostIp() {
        InetAddress inetAddress = InetUtils.getLocalHostLANAddress();
        return inetAddress.getHostAddress();
    }

    /**
     * <p> 创建配置对象实例
     *
     * @return `SuposApiClientConfig`实例
     */
    public static SuposApiClientConfig of() {
        // Each call builds a fresh instance, re-reading every system property and logging the
        // banner again; nothing is cached or shared.
        return new SuposApiClientConfig();
    }

    /**
     * 用户访问凭证
     *
     * @param ticket 用户访问凭证
     * @return maker对象
     */
    public SuposApiClientConfig ticket(final String ticket) {
        // This and the other plain setters store the value without validation, so a null or empty
        // argument simply replaces the previous value.
        this.ticket = ticket;
        return this;
    }

    /**
     * 访问SUPOS的API的AccessKey
     *
     * @param accessKey 用户的AccessKey
     * @return maker对象
     */
    public SuposApiClientConfig accessKey(final String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    /**
     * 用户访问凭证的私密Key
     *
     * @param secretKey 用于访问的SecretKey
     * @return maker对象
     */
    public SuposApiClientConfig secretKey(final String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    /**
     * 待访问的实例所在的应用ID
     *
     * @param appId supos实例所在的应用ID
     * @return maker对象
     */
    public SuposApiClientConfig appId(final String appId) {
        this.appId = appId;
        return this;
    }

    /**
     * 设置指定租户，平台租户默认dt
     *
     * @param tenantId 租户
     * @return maker对象
     */
    public SuposApiClientConfig tenantId(final String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    /**
     * 指定登录到哪个平台上
     *
     * @param endpoint 平台对象
     * @return maker对象
     */
    public SuposApiClientConfig endpoint(final SuposEndpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    /**
     * 指定登录到哪个平台上
     *
     * @param endpoint 平台URL字符串
     * @return maker对象
     */
    public SuposApiClientConfig endpoint(final String endpoint) {
        try {
            URI uri = new URI(endpoint);
            return this.endpoint(SuposEndpoint.of(uri));
        } catch (URISyntaxException e) {
            throw new InvalidEndpointException(e.getMessage(), e);
        }
    }

    /**
     * 请求时候的默认语言，参考枚举HttpLanguage
     *
     * @param language `HttpLanguage`
     * @return maker对象
     * @see HttpLanguage
     * @see HttpLanguage#en_US
     * @see HttpLanguage#zh_CN
     * @see HttpLanguage#zh_TW
     */
    public SuposApiClientConfig defaultLanguage(final HttpLanguage language) {
        this.defaultLanguage = language;
        return this;
    }

    /**
     * 请求时候的默认语言，参考枚举HttpLanguage
     *
     * @param locale 本地化语言对象
     * @return maker对象
     * @see Locale
     * @see HttpLanguage#en_US
     * @see HttpLanguage#zh_CN
     * @see HttpLanguage#zh_TW
     */
    public SuposApiClientConfig defaultLanguage(final Locale locale) {
        // locale.toString() yields language_COUNTRY, e.g. Locale("zh","TW") gives "zh_TW", which
        // must match an HttpLanguage constant name; a locale with no country gives just "zh".
        this.defaultLanguage = HttpLanguage.valueOf(locale.toString());
        return this;
    }

    /**
     * 请求时候的默认语言，参考枚举HttpLanguage
     *
     * @param language 语言，如：zh
     * @param country  国家，如：CN
     * @return maker对象
     * @see Locale
     * @see HttpLanguage#en_US
     * @see HttpLanguage#zh_CN
     * @see HttpLanguage#zh_TW
     */
    public SuposApiClientConfig defaultLanguage(final String language, final String country) {
        // Case is normalised first, so ("EN","us") becomes en_US; both arguments are dereferenced
        // and must be non-null.
        return this.defaultLanguage(new Locale(language.toLowerCase(), country.toUpperCase()));
    }

    /**
     * 设置应用名称，若不设置，默认取如下顺序的数据：<br/>
     * [1]系统属性SUPOS_APP_SERVICE_NAME<br/>
     * [2]系统属性HOSTNAME<br/>
     * [3]本机IP地址
     *
     * @param serviceName 应用名称
     * @return maker对象
     */
    public SuposApiClientConfig serviceName(final String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAppId() {
        return appId;
    }

    public SuposEndpoint getEndpoint() {
        return endpoint;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public HttpLanguage getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getTicket() {
        return ticket;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceIp() {
        return serviceIp;
    }

    @Override
    public String toString() {
        // Dereferences defaultLanguage and endpoint, so both must be non-null when this runs.
        return "SuposApiClientConfig{" +
                "ticket='" + ticket + '\'' +
                ", accessKey='" + accessKey + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", defaultLanguage='" + defaultLanguage.name() + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", appId='" + appId + '\'' +
                ", endpoint='" + endpoint.toString() + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", serviceIp='" + serviceIp + '\'' +
                '}';
    }
}
