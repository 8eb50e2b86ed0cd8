/*
 * Retrofit converter factory that reads and writes bodies with fastjson, using the superclass
 * defaults unchanged.
 */
package com.raltelix.advert.httputils;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

/**
 * fastjson 的 Retrofit 转换器
 */
public class FastJsonConverterFactory extends Retrofit2ConverterFactory {

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }
}
