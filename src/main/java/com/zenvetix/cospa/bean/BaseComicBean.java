/*
 * Declares the contract for a comic record that carries a key/value variable context alongside its
 * note URL and header strings.
 */
package com.zenvetix.cospa.bean;

import java.util.Map;

//漫画基类 可设置上下文参数
public interface BaseComicBean {
    //设置上下文变量
    void putVariable(String key, String value);

    String getUrlHeader();

    String getCoverHeader();

    String getVariable();

    void setVariable(String variable);

    Map<String, String> getVariableMap();

    String getNoteUrl();

    void setNoteUrl(String noteUrl);

}
