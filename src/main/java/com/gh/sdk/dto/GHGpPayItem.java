/*
 * Mutable bean of ten fields describing one item on sale: three identifiers (id, productid,
 * gameItemId), display text (description, productName), a price as currency plus amount, a point
 * count, and the pmttrdlk and pmtty values. Each field has its own getter/setter pair, and nothing
 * here validates or converts them.
 */
package com.gh.sdk.dto;

/**
 * A purchasable item of the game as the GH server lists it (JSON).
 */
public class GHGpPayItem {
	private String id;
	private String productid;
	private String description;
	private String gameItemId;
	private String productName;
	private String currency;
	/**
	 * The amount is kept as a String, so the text the server sent stays exactly as given and no
	 * number parsing happens in this bean.
	 */
	private String amount;
	/**
	 * A primitive int, so an item built without a point value reads 0, not null.
	 */
	private int point;
	private String pmttrdlk;
	private int pmtty;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGameItemId() {
		return gameItemId;
	}

	public void setGameItemId(String gameItemId) {
		this.gameItemId = gameItemId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getPmttrdlk() {
		return pmttrdlk;
	}

	public void setPmttrdlk(String pmttrdlk) {
		this.pmttrdlk = pmttrdlk;
	}

	public int getPmtty() {
		return pmtty;
	}

	public void setPmtty(int pmtty) {
		this.pmtty = pmtty;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, pmttrdlk and pmtty included; Strings that were
		// never set show as the word null.
		return "GHGpPayItem{" + "id=" + id + ", " + "productid=" + productid + ", " + "description=" + description + ", " + "gameItemId=" + gameItemId + ", " + "productName=" + productName + ", " + "currency=" + currency + ", " + "amount=" + amount + ", " + "point=" + point + ", " + "pmttrdlk=" + pmttrdlk + ", " + "pmtty=" + pmtty + "}";
	}
}
