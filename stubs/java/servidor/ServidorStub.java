package servidor;

/*
 * Stand-in for the betting server, which is not part of this project: a small working replacement
 * that answers the form-encoded POSTs the app makes under /api/ with the Requisicao envelope
 * (Error, Message, ...). State lives in memory, seeded at start from stubs/dados.json.
 * Start it alone with: mvn -q test-compile exec:java  (port 18089, or -Dexec.args=PORT).
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ServidorStub {

    static class Terminal { int id; String nome; }
    static class Operador { int id; String login; String senha; String nome; Terminal terminal; }
    static class Tipo { int id; String nome; int min; int max; }
    static class Concurso { int id; String numero_id; int tipo_aposta_id; String data_fim; List<Integer> resultado; }
    static class Cotacao { int id; int tipo_aposta_id; int quantidade_numeros; double valor_normal; double min_aposta; double max_aposta; }
    static class Bilhete {
        String codigo; int concurso_id; int cotacao_id; List<Integer> numeros; double valor;
        int lote; String num_lote; int usuario_id; int terminal_id; String data; boolean cancelado; boolean pago;
    }
    static class Dados { List<Operador> operadores; List<Tipo> tipos; List<Concurso> concursos; List<Cotacao> cotacoes; List<Bilhete> bilhetes; }

    private static final Gson GSON = new Gson();

    private final Dados dados;
    private final List<String> erros = new ArrayList<>();
    private int ultimoCodigo = 100000;
    private int ultimoLote = 0;

    public ServidorStub(Dados dados) {
        this.dados = dados;
        for (Bilhete b : dados.bilhetes) {
            ultimoCodigo = Math.max(ultimoCodigo, Integer.parseInt(b.codigo));
            ultimoLote = Math.max(ultimoLote, b.lote);
        }
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("porta", 18089);
        ServidorStub stub = iniciar(porta);
        System.out.println("Servidor de apostas (stand-in) em http://127.0.0.1:" + porta + "/api/");
        for (Operador o : stub.dados.operadores) {
            System.out.println("  login " + o.login + " / senha " + o.senha + " (" + o.nome + ", terminal " + o.terminal.nome + ")");
        }
    }

    /**
     * Loads stubs/dados.json and serves it on 127.0.0.1:porta. Returns null when the port is
     * already taken, e.g. by a stand-in that an earlier test started.
     */
    public static ServidorStub iniciar(int porta) throws IOException {
        Dados dados;
        try (Reader r = Files.newBufferedReader(Paths.get("stubs", "dados.json"), StandardCharsets.UTF_8)) {
            dados = GSON.fromJson(r, Dados.class);
        }
        ServidorStub stub = new ServidorStub(dados);
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        } catch (BindException e) {
            return null;
        }
        server.createContext("/api/", stub::atender);
        server.start();
        return stub;
    }

    private synchronized void atender(HttpExchange troca) throws IOException {
        String rota = troca.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> campos = lerFormulario(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String resposta;
        int status = 200;
        String tipo = troca.getRequestHeaders().getFirst("Content-Type");
        try {
            // Every route reads a form, as the real server does: another body is not understood.
            if (tipo == null || !tipo.startsWith("application/x-www-form-urlencoded")) {
                status = 415;
                resposta = erro("O corpo não é um formulário: " + tipo).toString();
            } else if ((resposta = responder(rota, campos)) == null) {
                status = 404;
                resposta = erro("Rota desconhecida: " + rota).toString();
            }
        } catch (RuntimeException e) {
            resposta = erro("Requisição inválida: " + e.getMessage()).toString();
        }
        byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(corpo);
        }
    }

    private static Map<String, String> lerFormulario(String corpo) {
        Map<String, String> campos = new HashMap<>();
        for (String par : corpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) {
                campos.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    String responder(String rota, Map<String, String> f) {
        switch (rota) {
            case "login-app": return login(f.get("usuario"), f.get("senha")).toString();
            case "cotacoes": return cotacoes(Integer.parseInt(f.get("tipo_aposta_id"))).toString();
            case "cotacoes_all": return cotacoes(0).toString();
            case "concursos": return concursos(Integer.parseInt(f.get("tipo_aposta_id"))).toString();
            case "concurso/resultado": return resultado(Integer.parseInt(f.get("tipo_aposta_id")), f.get("codigo")).toString();
            case "lote/create": return String.valueOf(++ultimoLote);
            case "bilhete/create": return criarBilhetes(JsonParser.parseString(f.get("bilhetes")).getAsJsonArray()).toString();
            case "bilhete/get-carrinho": return carrinho(f.get("codigo")).toString();
            case "bilhete/get": return bilhete(f.get("codigo")).toString();
            case "bilhete/get-repetir": return repetir(f.get("codigo")).toString();
            case "bilhete/cancelar": return cancelar(f.get("codigo")).toString();
            case "bilhete/pagar": return pagar(f.get("codigo")).toString();
            case "bilhete/obterMovimentacoes": return relatorio(f, false).toString();
            case "bilhete/obterHistoricos": return relatorio(f, true).toString();
            case "erro/informar": return informarErro(f).toString();
            default: return null;
        }
    }

    // ------------------------------------------------------------------ rules

    private JsonObject login(String login, String senha) {
        for (Operador o : dados.operadores) {
            if (o.login.equals(login) && o.senha.equals(senha)) {
                JsonObject r = ok();
                r.add("usuario", idNome(o.id, o.nome));
                r.add("terminal", idNome(o.terminal.id, o.terminal.nome));
                return r;
            }
        }
        return erro("Usuário ou senha inválidos!");
    }

    private JsonObject cotacoes(int tipo) {
        JsonArray lista = new JsonArray();
        for (Cotacao c : dados.cotacoes) {
            if (tipo == 0 || c.tipo_aposta_id == tipo) lista.add(json(c));
        }
        JsonObject r = ok();
        r.add("cotacoes", lista);
        return r;
    }

    private JsonObject concursos(int tipo) {
        JsonArray lista = new JsonArray();
        for (Concurso c : dados.concursos) {
            if (c.tipo_aposta_id == tipo && c.resultado == null) lista.add(json(c));
        }
        JsonObject r = ok();
        r.add("concursos", lista);
        return r;
    }

    private JsonObject resultado(int tipo, String numero) {
        for (Concurso c : dados.concursos) {
            if (c.tipo_aposta_id == tipo && c.numero_id.equals(numero)) {
                if (c.resultado == null) return erro("Concurso " + numero + " ainda não foi apurado!");
                JsonObject cotacao = new JsonObject();
                cotacao.addProperty("tipo_aposta", tipo(tipo).nome);
                JsonObject bilhete = new JsonObject();
                bilhete.add("cotacao", cotacao);
                bilhete.add("concurso", json(c));
                List<String> numeros = new ArrayList<>();
                for (int n : c.resultado) numeros.add(String.format("%02d", n));
                bilhete.addProperty("status", String.join(",", numeros));
                JsonObject r = ok();
                r.add("bilhete", bilhete);
                return r;
            }
        }
        return erro("Concurso " + numero + " não encontrado!");
    }

    /** Checks every ticket first, so a bad one stores none of the request. */
    private JsonObject criarBilhetes(JsonArray pedido) {
        List<Bilhete> novos = new ArrayList<>();
        for (JsonElement e : pedido) {
            JsonObject p = e.getAsJsonObject();
            Concurso concurso = concurso(p.getAsJsonObject("concurso").get("id").getAsInt());
            Cotacao cotacao = cotacao(p.getAsJsonObject("cotacao").get("id").getAsInt());
            Operador operador = operador(p.has("usuario_id") ? p.get("usuario_id").getAsInt() : 0);
            if (concurso == null || concurso.resultado != null) return erro("Concurso fechado ou inexistente!");
            if (cotacao == null || cotacao.tipo_aposta_id != concurso.tipo_aposta_id) return erro("Cotação inválida para o concurso!");
            if (operador == null) return erro("Operador não identificado!");
            Tipo tipo = tipo(concurso.tipo_aposta_id);
            List<Integer> numeros = new ArrayList<>();
            for (JsonElement n : p.getAsJsonArray("numeros")) numeros.add(n.getAsInt());
            if (numeros.size() != cotacao.quantidade_numeros || new HashSet<>(numeros).size() != numeros.size()) {
                return erro("Escolha " + cotacao.quantidade_numeros + " números diferentes!");
            }
            for (int n : numeros) {
                if (n < tipo.min || n > tipo.max) return erro("Número " + n + " fora de " + tipo.min + "-" + tipo.max + "!");
            }
            double valor = p.get("valor").getAsDouble();
            if (valor < cotacao.min_aposta || valor > cotacao.max_aposta) return erro("Valor fora dos limites da cotação!");
            Bilhete b = new Bilhete();
            b.concurso_id = concurso.id;
            b.cotacao_id = cotacao.id;
            b.numeros = numeros;
            b.valor = valor;
            b.lote = p.has("lote") ? p.get("lote").getAsInt() : 0;
            b.num_lote = b.lote > 0 ? "L" + b.lote : null;
            b.usuario_id = operador.id;
            b.terminal_id = p.has("terminal_id") ? p.get("terminal_id").getAsInt() : operador.terminal.id;
            novos.add(b);
        }
        String data = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
        List<String> codigos = new ArrayList<>();
        for (Bilhete b : novos) {
            b.codigo = String.valueOf(++ultimoCodigo);
            b.data = data;
            dados.bilhetes.add(b);
            codigos.add(b.codigo);
        }
        JsonObject codigo = new JsonObject();
        codigo.addProperty("codigo", String.join(",", codigos));
        JsonObject r = ok();
        r.addProperty("Message", "Bilhetes criados!");
        r.add("bilhete", codigo);
        return r;
    }

    private JsonObject carrinho(String codigos) {
        JsonArray lista = new JsonArray();
        for (String codigo : codigos.split(",")) {
            Bilhete b = bilheteDe(codigo.trim());
            if (b != null) lista.add(json(b));
        }
        JsonObject r = ok();
        r.add("bilhetes", lista);
        return r;
    }

    private JsonObject bilhete(String codigo) {
        Bilhete b = bilheteDe(codigo);
        if (b == null) return erro("Bilhete " + codigo + " não encontrado!");
        JsonObject r = ok();
        r.add("bilhete", json(b));
        return r;
    }

    private JsonObject repetir(String codigo) {
        JsonArray lista = new JsonArray();
        for (Bilhete b : dados.bilhetes) {
            if (codigo.equals(b.codigo) || codigo.equals(b.num_lote)) lista.add(json(b));
        }
        if (lista.size() == 0) return erro("Bilhete ou lote " + codigo + " não encontrado!");
        JsonObject r = ok();
        r.add("bilhetes", lista);
        return r;
    }

    private JsonObject cancelar(String codigo) {
        Bilhete b = bilheteDe(codigo);
        if (b == null || !status(b).equals("Aberta")) return erro("Só um bilhete aberto pode ser cancelado!");
        b.cancelado = true;
        JsonObject r = ok();
        r.addProperty("Message", "Bilhete " + codigo + " cancelado!");
        return r;
    }

    private JsonObject pagar(String codigo) {
        Bilhete b = bilheteDe(codigo);
        if (b == null || !status(b).equals("Premiada")) return erro("Só um bilhete premiado pode ser pago!");
        b.pago = true;
        JsonObject r = ok();
        r.addProperty("Message", "Prêmio do bilhete " + codigo + " pago!");
        return r;
    }

    /** The terminal's tickets emitted from dt_inicial to dt_final, both days included. */
    private JsonObject relatorio(Map<String, String> f, boolean resumos) {
        SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
        dia.setLenient(false);
        Date inicio, fim;
        try {
            inicio = dia.parse(f.get("dt_inicial"));
            fim = dia.parse(f.get("dt_final"));
        } catch (ParseException e) {
            return erro("Data inválida!");
        }
        int terminal = Integer.parseInt(f.get("terminal"));
        JsonArray lista = new JsonArray();
        for (Bilhete b : dados.bilhetes) {
            Date emissao;
            try {
                emissao = dia.parse(b.data.substring(0, 10));
            } catch (ParseException e) {
                continue;
            }
            if (b.terminal_id != terminal || emissao.before(inicio) || emissao.after(fim)) continue;
            if (!resumos) {
                lista.add(json(b));
            } else {
                JsonObject resumo = new JsonObject();
                Concurso c = concurso(b.concurso_id);
                resumo.addProperty("codigo", b.codigo);
                resumo.addProperty("tipo", tipo(c.tipo_aposta_id).nome);
                resumo.addProperty("data", b.data);
                resumo.addProperty("status", status(b));
                resumo.addProperty("concurso_id", c.numero_id);
                lista.add(resumo);
            }
        }
        JsonObject r = ok();
        r.add(resumos ? "resumos" : "bilhetes", lista);
        return r;
    }

    private JsonObject informarErro(Map<String, String> f) {
        String relato = "erro/informar tipo=" + f.get("tipo") + " erro=" + f.get("erro")
                + " descricao=" + f.get("descricao") + " usuario=" + f.get("usuario");
        erros.add(relato);
        System.out.println(relato);
        JsonObject r = ok();
        r.addProperty("Message", "Erro registrado!");
        return r;
    }

    private String status(Bilhete b) {
        if (b.cancelado) return "Cancelada";
        if (b.pago) return "Prêmio Retirado";
        Concurso c = concurso(b.concurso_id);
        if (c.resultado == null) return "Aberta";
        return c.resultado.containsAll(b.numeros) ? "Premiada" : "Não Premiada";
    }

    // ------------------------------------------------------------------ JSON and look-ups

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("Error", false);
        return r;
    }

    private static JsonObject erro(String mensagem) {
        JsonObject r = new JsonObject();
        r.addProperty("Error", true);
        r.addProperty("Message", mensagem);
        return r;
    }

    private static JsonObject idNome(int id, String nome) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nome", nome);
        return o;
    }

    private JsonObject json(Cotacao c) {
        JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
        o.addProperty("tipo_aposta", tipo(c.tipo_aposta_id).nome);
        o.addProperty("texto_select", c.quantidade_numeros + " números - paga " + Math.round(c.valor_normal) + "x");
        return o;
    }

    private JsonObject json(Concurso c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("numero_id", c.numero_id);
        o.addProperty("tipo_aposta", tipo(c.tipo_aposta_id).nome);
        o.addProperty("data_fim", c.data_fim);
        o.addProperty("texto_select", "Concurso " + c.numero_id + " - " + c.data_fim);
        return o;
    }

    private JsonObject json(Bilhete b) {
        JsonObject o = new JsonObject();
        o.addProperty("codigo", b.codigo);
        o.addProperty("valor", b.valor);
        o.add("cotacao", json(cotacao(b.cotacao_id)));
        o.add("concurso", json(concurso(b.concurso_id)));
        o.add("numeros", GSON.toJsonTree(b.numeros));
        o.addProperty("lote", b.lote);
        o.addProperty("num_lote", b.num_lote);
        o.addProperty("usuario_id", String.valueOf(b.usuario_id));
        o.addProperty("terminal_id", String.valueOf(b.terminal_id));
        o.addProperty("usuario", operador(b.usuario_id).nome);
        o.addProperty("data", b.data);
        o.addProperty("status", status(b));
        return o;
    }

    private Tipo tipo(int id) {
        for (Tipo t : dados.tipos) if (t.id == id) return t;
        return null;
    }

    private Concurso concurso(int id) {
        for (Concurso c : dados.concursos) if (c.id == id) return c;
        return null;
    }

    private Cotacao cotacao(int id) {
        for (Cotacao c : dados.cotacoes) if (c.id == id) return c;
        return null;
    }

    private Operador operador(int id) {
        for (Operador o : dados.operadores) if (o.id == id) return o;
        return null;
    }

    private Bilhete bilheteDe(String codigo) {
        for (Bilhete b : dados.bilhetes) if (b.codigo.equals(codigo)) return b;
        return null;
    }
}
