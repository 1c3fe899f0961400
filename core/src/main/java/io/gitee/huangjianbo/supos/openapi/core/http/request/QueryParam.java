package io.gitee.huangjianbo.supos.openapi.core.http.request;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 查询参数
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface QueryParam {
    /**
     * 指定查询参数的名称。
     * 如果不指定，则默认为字段名称。
     *
     * @return 查询参数的名称。
     */
    String name() default "";

    /**
     * 使用枚举序号
     * 指示是否使用枚举的序号作为查询参数的值。
     * 如果设置为 true，则使用枚举的序号作为查询参数的值；
     * 如果设置为 false，则使用枚举值的默认值。
     * 设置序号为 true， 可能导致枚举值序列化受到影响，请谨慎使用。
     *
     * @return 是否使用枚举序号作为查询参数值。
     */
    boolean useEnumOrdinal() default false;

    /**
     * 使用映射键
     * 指示是否使用 Map 的键作为查询参数的值。
     * 如果设置为 true，则使用 Map 的键作为查询参数的值；
     * 如果设置为 false，则使用 Map 的值作为查询参数的值。
     *
     * @return 是否使用 Map 的键作为查询参数的值。
     */
    boolean useMapKey() default false;
}
