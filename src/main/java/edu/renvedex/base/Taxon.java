/*
 * Parses a semicolon-separated, rank-prefixed lineage string into one field per rank. Lookups then
 * return either the bare name at a rank or the prefixed lineage rebuilt from kingdom down to that
 * rank. Only the constructor fills the fields, and both lookups read them. Both lookups accept
 * lowercase rank names and treat "otu" as species.
 */
package edu.renvedex.base;

public class Taxon {

	public String sKingdom = null;
	public String sPhylum = null;
	public String sClass = null;
	public String sOrder = null;
	public String sFamily = null;
	public String sGenus = null;
	public String sSpecies = null;

	public Taxon(String sClassification) {

		// Segments are trimmed and matched by prefix in any order. Segments with no known prefix
		// are ignored, and a repeated prefix overwrites the earlier value.
		String[] rgsTaxon = sClassification.split(";");

		for (int i = 0; i < rgsTaxon.length; i++) {

			rgsTaxon[i] = rgsTaxon[i].trim();

			if (rgsTaxon[i].startsWith("k__")) {
				// For example, "k__Bacteria" stores "Bacteria", while a bare "k__" stores an empty
				// string rather than leaving the field null.
				this.sKingdom = rgsTaxon[i].replace("k__", "");
			}
			else if (rgsTaxon[i].startsWith("p__")) {
				this.sPhylum = rgsTaxon[i].replace("p__", "");
			}
			else if (rgsTaxon[i].startsWith("c__")) {
				this.sClass = rgsTaxon[i].replace("c__", "");
			}
			else if (rgsTaxon[i].startsWith("o__")) {
				this.sOrder = rgsTaxon[i].replace("o__", "");
			}
			else if (rgsTaxon[i].startsWith("f__")) {
				this.sFamily = rgsTaxon[i].replace("f__", "");
			}
			else if (rgsTaxon[i].startsWith("g__")) {
				this.sGenus = rgsTaxon[i].replace("g__", "");
			}
			else if (rgsTaxon[i].startsWith("s__")) {
				this.sSpecies = rgsTaxon[i].replace("s__", "");
			}
		}

	}

	/**
	 * Returns null for any rank name other than the seven listed ranks or "otu". Matching is
	 * case-sensitive.
	 */
	public String getTaxon(String sTaxonRank) {

		if (sTaxonRank.equals("kingdom")) {
			return this.sKingdom;
		}
		else if (sTaxonRank.equals("phylum")) {
			return this.sPhylum;
		}
		else if (sTaxonRank.equals("class")) {
			return this.sClass;
		}
		else if (sTaxonRank.equals("order")) {
			return this.sOrder;
		}
		else if (sTaxonRank.equals("family")) {
			return this.sFamily;
		}
		else if (sTaxonRank.equals("genus")) {
			return this.sGenus;
		}
		else if (sTaxonRank.equals("species") || sTaxonRank.equals("otu")) {
			return this.sSpecies;
		}
		else {
			return null;
		}

	}

	public String getTaxonFull(String sTaxonRank) {

		StringBuilder sbTaxonFull = new StringBuilder();

		// Only the requested rank is tested for null or empty, and a missing one gives "-9999".
		// Higher ranks are appended as stored.
		if (sTaxonRank.equals("kingdom")
				&& (this.sKingdom == null || this.sKingdom.equals(""))) {
			return "-9999";
		}
		else if (sTaxonRank.equals("phylum")
				&& (this.sPhylum == null || this.sPhylum.equals(""))) {
			return "-9999";
		}
		else if (sTaxonRank.equals("class")
				&& (this.sClass == null || this.sClass.equals(""))) {
			return "-9999";
		}
		else if (sTaxonRank.equals("order")
				&& (this.sOrder == null || this.sOrder.equals(""))) {
			return "-9999";
		}
		else if (sTaxonRank.equals("family")
				&& (this.sFamily == null || this.sFamily.equals(""))) {
			return "-9999";
		}
		else if (sTaxonRank.equals("genus")
				&& (this.sGenus == null || this.sGenus.equals(""))) {
			return "-9999";
		}
		else if ((sTaxonRank.equals("species") && (this.sSpecies == null || this.sSpecies
				.equals("")))
				|| (sTaxonRank.equals("otu") && (this.sSpecies == null || this.sSpecies
						.equals("")))) {
			return "-9999";
		}

		// Each rank is appended before its check, so the output stops at the requested rank. For
		// example, "class" with kingdom Bacteria, phylum Firmicutes and class Bacilli gives
		// "k__Bacteria;p__Firmicutes;c__Bacilli".
		sbTaxonFull.append("k__" + this.sKingdom);

		if (sTaxonRank.equals("kingdom")) {
			return sbTaxonFull.toString();
		}

		sbTaxonFull.append(";p__" + this.sPhylum);

		if (sTaxonRank.equals("phylum")) {
			return sbTaxonFull.toString();
		}

		sbTaxonFull.append(";c__" + this.sClass);

		if (sTaxonRank.equals("class")) {
			return sbTaxonFull.toString();
		}

		sbTaxonFull.append(";o__" + this.sOrder);

		if (sTaxonRank.equals("order")) {
			return sbTaxonFull.toString();
		}

		sbTaxonFull.append(";f__" + this.sFamily);

		if (sTaxonRank.equals("family")) {
			return sbTaxonFull.toString();
		}

		sbTaxonFull.append(";g__" + this.sGenus);

		if (sTaxonRank.equals("genus")) {
			return sbTaxonFull.toString();
		}

		sbTaxonFull.append(";s__" + this.sSpecies);

		if (sTaxonRank.equals("species") || sTaxonRank.equals("otu")) {
			return sbTaxonFull.toString();
		}

		// Reached only when the rank name matches none of the known ranks.
		return "-9999";
	}
}
