package io.gitee.huangjianbo.supos.openapi.core.http.request;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路径参数
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PathParam {
    /**
     * 指定路径参数的名称。
     * 如果不指定名称，则使用字段名作为参数名称。
     *
     * @return 路径参数的名称
     */
    String name() default "";

    /**
     * 枚举序号
     * 指示是否将枚举的序号用作路径值。
     *
     * @return true 表示使用枚举的序号作为路径值，否则使用默认值
     */
    boolean useEnumOrdinal() default false;

    /**
     * 使用映射键
     * 指示是否将 Map 的键用作路径值的一部分。
     *
     * @return true 表示使用 Map 的键作为路径值的一部分，否则不使用
     */
    boolean useMapKey() default false;
}
