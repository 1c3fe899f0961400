package io.gitee.huangjianbo.supos.openapi.core.http.request;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表单参数
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FormParam {
    /**
     * 指定表单参数的名称。
     * 如果不指定此属性，则使用字段名作为表单参数名称。
     *
     * @return 表单参数的名称。
     */
    String name() default "";

    /**
     * 枚举序号
     * 指示在序列化过程中是否使用枚举的序号。
     * 如果设置为 true，则将使用枚举的序号作为表单参数的值；
     * 否则，将使用枚举的默认值序列化。默认为 false。
     * 设置序号为 true， 可能导致枚举值序列化受到影响，请谨慎使用。
     *
     * @return 是否使用枚举序号。
     */
    boolean useEnumOrdinal() default false;
}
