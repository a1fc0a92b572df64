/*
 * Checks that ArticleModel.getFull_url signs an article_mongo.php address: it moves the address to
 * article_mongo_sec.php and adds a token and an expiry, while other addresses come back unchanged.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The article screen loads ArticleModel.getFull_url, which UrlSigner signs for the secure article pages. */
@RunWith(RobolectricTestRunner.class)
public class UrlSignerTest {

    @Test
    public void articleUrlIsSignedForSecurePagesAndLeftAloneOtherwise() throws Exception {
        ArticleModel article = new ArticleModel();
        article.setFull_url("https://news.example/sylato/article_mongo.php?app_id=7&pk=123&m=2");
        String signed = article.getFull_url();
        // The st group is 22 URL-safe Base64 characters, which is the unpadded encoding of a
        // 16-byte MD5 digest. The e group is the expiry.
        Matcher m = Pattern.compile("https://news\\.example/sylato/article_mongo_sec\\.php\\?app_id=7&pk=123&m=2&st=([\\w-]{22})&e=(\\d+)").matcher(signed);
        assertTrue(signed, m.matches());
        long expire = Long.parseLong(m.group(2));
        // The expiry is in Unix seconds and must be more than three days (3 × 86400 s) past the
        // current time.
        assertTrue(expire > System.currentTimeMillis() / 1000 + 3 * 86400);
        // Computes the token again as the MD5 of "secret|signed path and query|expiry", so the
        // test checks how the signature is built, not only its shape.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                ("SIGN_SECRET_PLACEHOLDER|/sylato/article_mongo_sec.php?app_id=7&pk=123&m=2|" + expire).getBytes(StandardCharsets.UTF_8));
        assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(md5), m.group(1));

        // A list.php address has no article_mongo page, so the getter returns it exactly as it was
        // set.
        article.setFull_url("https://news.example/sylato/list.php?pk=1");
        assertEquals("https://news.example/sylato/list.php?pk=1", article.getFull_url());
    }
}
