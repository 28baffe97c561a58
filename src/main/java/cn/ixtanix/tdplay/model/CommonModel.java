/*
 * Because the class is abstract, only subclasses that bind T are instantiated.
 */
package cn.ixtanix.tdplay.model;

/**
 * 带有data泛型的通用对象 错误码 错误信息等
 *
 */
public abstract class CommonModel<T> {
    public int errorCode;
    public String error;
    public T data;
}
