/*
 * Product category whose id and name come from outside. selected is the only settable field and
 * marks the category currently chosen.
 */
package com.misatix.lenglian.bean;

public class ProductType {
	private String Id;
	/**分类名*/
	private String Name;
	/**是否为当前选中的分类*/
	private boolean selected;

	public String getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	@Override
	public String toString() {
		return "ProductType [Id=" + Id + ", Name=" + Name + "]";
	}

}
