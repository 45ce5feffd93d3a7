package com.cyrirex.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检测类，是否已登陆 没登陆进入登陆页面
 * 该注解只适用于http请求调用的方法上，拦截器只对request跟response信息进行默认检测。
 */
@Target(value=ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginCheck {
	
}
