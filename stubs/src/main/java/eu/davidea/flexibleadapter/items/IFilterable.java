package eu.davidea.flexibleadapter.items;

/**
 * Stands in for FlexibleAdapter 5.0.0-rc's IFilterable: an item that says whether it matches a search
 * text.
 */
public interface IFilterable {

    boolean filter(String constraint);
}
