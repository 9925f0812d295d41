package cn.tb.gov.xf.app.adapter;

/**
 * InformationView 只声明此类型的字段，从不赋值，列表用的是 NewsInformationAdapter
 */
public class InformationAdapter {
}
