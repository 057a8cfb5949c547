/*
 * Holds a count and a list of new recipes; NewRecipe only renames RecipeListData.RecipeListItem.
 * count is stored apart from rinfos and is not computed from it.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 最新食谱，与 RecipeListData 同一结构
 */
public class NewRecipeData {

	public int count;
	public List<NewRecipe> rinfos;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<NewRecipe> getRinfos() {
		return rinfos;
	}

	public void setRinfos(List<NewRecipe> rinfos) {
		this.rinfos = rinfos;
	}

	/**
	 * 与 RecipeListData.RecipeListItem 同一结构
	 */
	public static class NewRecipe extends RecipeListData.RecipeListItem {
	}
}
