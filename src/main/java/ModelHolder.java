/**
 * Wraps a CatalogItem for use in a list, and toString always returns an empty string.
 */
public class ModelHolder{
	CatalogItem model;

	public ModelHolder(final CatalogItem m){
		model = m;
	}

	public CatalogItem getModel(){
		return model;
	}

	@Override
	public String toString(){
		return "";
	}
}
