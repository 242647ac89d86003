/*
 * Declares callbacks for a video's prepared, completed and pause events.
 */
package cn.galletix.xjcartoon4migu.widget;

public interface VideoInterface {
	void onPrepared();
	
	void onCompletion();
	
	void onPauseDeal();
}
