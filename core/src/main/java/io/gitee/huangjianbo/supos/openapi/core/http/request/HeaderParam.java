package io.gitee.huangjianbo.supos.openapi.core.http.request;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 头参数
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HeaderParam {
    /**
     * 指定标头字段的名称。
     * 如果不指定此值，则使用字段名称作为标头字段名称。
     *
     * @return 标头字段的名称，默认为空字符串。
     */
    String name() default "";

    /**
     * 指示是否使用枚举的序号作为参数值。
     * 如果此值设置为 true，则将使用枚举的序号作为参数值；
     * 否则，将使用枚举的默认值。
     *
     * @return 是否使用枚举的序号作为参数值。
     */
    boolean useEnumOrdinal() default false;

    /**
     * 指示是否使用 Map 的键作为参数值。
     * 如果此值设置为 true，则将使用 Map 的键作为参数值；
     * 否则，将使用 Map 的值作为参数值。
     *
     * @return 是否使用 Map 的键作为参数值。
     */
    boolean useMapKey() default false;
}
