// Stand-in for my.apache.http.entity.mime.content.ContentBody: hands on to the served org.apache.http.entity.mime.content.ContentBody.
package my.apache.http.entity.mime.content;

public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
