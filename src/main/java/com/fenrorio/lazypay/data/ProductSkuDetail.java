/*
 * Describes one product for the payment requests: its ID, its SKUs, a shipping flag, image URL,
 * attributes and description. The static validate method checks an instance field by field and
 * returns the message for the first problem it finds, or null when all required fields are
 * present.
 */
package com.fenrorio.lazypay.data;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to cover properties of a Product SKU ID
 */
public class ProductSkuDetail {

    @SerializedName("productId")
    private String productId;

    @SerializedName("skus")
    private Sku[] skus;

    @SerializedName("shippable")
    private boolean shippable;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("attributes")
    private ProductAttributes attributes;

    @SerializedName("description")
    private String description;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Sku[] getSkus() {
        return skus;
    }

    public void setSkus(Sku[] skus) {
        this.skus = skus;
    }

    public boolean isShippable() {
        return shippable;
    }

    public void setShippable(boolean shippable) {
        this.shippable = shippable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ProductAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(ProductAttributes attributes) {
        this.attributes = attributes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: the object itself, attributes,
     * image URL, description, product ID, then the SKU array. Strings are only tested for null, so
     * an empty description or ID passes. For example, an object with attributes but no image URL
     * returns the image URL message, even if its SKUs are also missing.
     */
    public static String validate(ProductSkuDetail productSkuDetail) {
        if (productSkuDetail == null) {
            return "Invalid LazyPay Config. Please set Product SKU detail";
        } else if (productSkuDetail.getAttributes() == null) {
            return "Invalid LazyPay Config. Please set Product attributes";
        } else if (productSkuDetail.getImageUrl() == null) {
            return "Invalid LazyPay Config. Please set Product image URL";
        } else if (productSkuDetail.getDescription() == null) {
            return "Invalid LazyPay Config. Please set Product description";
        } else if (productSkuDetail.getProductId() == null) {
            return "Invalid LazyPay Config. Please set Product ID";
        } else {
            Sku[] skus = productSkuDetail.getSkus();

            // An empty array fails with the same message as a null one.
            if ((skus == null) || (skus.length == 0)) {
                return "Invalid LazyPay Config. Please set Product SKUs";
            }

            // Each SKU must be non-null and have a price, an ID and attributes. The first bad SKU
            // returns its message at once, so later SKUs are not checked.
            for (Sku sku : skus) {
                if (sku == null) {
                    return "Invalid LazyPay Config. Please set Product SKUs";
                }

                // Sku.setPrice never stores a null or invalid value, so this mainly catches SKUs
                // whose price was never set.
                if (sku.getPrice() == null) {
                    return "Invalid LazyPay Config. Please set a valid SKU price";
                }

                if (sku.getSkuId() == null) {
                    return "Invalid LazyPay Config. Please set SKU id";
                }

                if (sku.getAttributes() == null) {
                    return "Invalid LazyPay Config. Please set valid SKU attributes";
                }
            }
        }

        // Null means every check passed; any other return value is the message for the first check
        // that failed.
        return null;
    }
}
