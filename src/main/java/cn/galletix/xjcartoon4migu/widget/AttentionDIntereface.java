/*
 * Declares two menu callbacks an implementing listener must handle.
 */
package cn.galletix.xjcartoon4migu.widget;

public interface AttentionDIntereface {
	void onMenuAttention();
	void onMenuRecentlyw();
}
