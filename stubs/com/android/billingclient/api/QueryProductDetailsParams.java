/* Stand-in for Play Billing's product details request (billing service); each class serves as its
 * own builder. */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    private List<Product> productList;

    public static QueryProductDetailsParams newBuilder() {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }

    public QueryProductDetailsParams build() {
        return this;
    }

    List<Product> getProductList() {
        return productList;
    }

    public static class Product {
        private String productId;

        public static Product newBuilder() {
            return new Product();
        }

        public Product setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * The type is ignored, but the library's build() throws when the product id or type is
         * missing.
         */
        public Product setProductType(String productType) {
            return this;
        }

        public Product build() {
            return this;
        }

        String getProductId() {
            return productId;
        }
    }
}
